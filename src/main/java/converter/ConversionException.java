package converter;

/**
 * Checked exception that wraps the underlying cause of a failed body conversion.
 */
public class ConversionException extends Exception {
  public ConversionException(Throwable cause) {
    super(cause);
  }
}
