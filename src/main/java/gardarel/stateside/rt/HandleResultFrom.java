/*
 * Kept at runtime so the annotated method can be found by reflection; value names the command
 * class whose results it takes.
 */
package gardarel.stateside.rt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an activity method that handles the result of commands of the given class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HandleResultFrom {
	Class<?> value();
}
