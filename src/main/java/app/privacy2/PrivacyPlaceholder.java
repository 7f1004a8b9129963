package app.privacy2;

/*
 * Extra constructor argument type for PrivacyRequest and its Builder; always passed as null.
 */
public class PrivacyPlaceholder {
}
