/*
 * Carries either a value or an exception: the constructor used decides which field is set, and the
 * other is null.
 */
package app.video.image;

public class Result2<T> {
    public final T value;
    public final Exception error;

    public Result2(T value) {
        this.value = value;
        this.error = null;
    }

    public Result2(Exception error) {
        this.value = null;
        this.error = error;
    }
}
