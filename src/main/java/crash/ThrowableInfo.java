package crash;

/**
 * Captures the message, class name and stack trace of a throwable.
 *
 * This class will recursively step through 'cause' exceptions and fetch their message and
 * stacktrace too.
 */
public class ThrowableInfo {
  /** The exception message */
  public final String message;
  /** The class name of the Throwable */
  public final String className;
  /** The stack trace elements of the Throwable */
  public final StackTraceElement[] stackTrace;
  /** Any nested cause */
  public final ThrowableInfo cause;

  /**
   * Builds one ThrowableInfo per link of the cause chain and applies the same filter at every
   * level.
   */
  public ThrowableInfo(Throwable exception, StackTraceFilter stackTraceFilter) {
    // Null when the throwable has no message.
    this.message = exception.getLocalizedMessage();
    this.className = exception.getClass().getName();
    this.stackTrace = stackTraceFilter.filter(exception.getStackTrace());
    Throwable withCause = exception.getCause();
    // Null marks the end of the chain.
    this.cause = withCause != null ? new ThrowableInfo(withCause, stackTraceFilter) : null;
  }
}
