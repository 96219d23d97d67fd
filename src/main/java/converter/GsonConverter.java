package converter;

import P8.e_2;
import P8.f_2;

import com.google.gson.Gson;
import com.google.gson.l_2;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * Serializes objects to JSON bytes in a configured charset and parses JSON bodies back with Gson.
 * toBody encodes the JSON string into a JsonRequestBody, which carries the bytes and a content
 * type naming that charset. fromBody passes the body's a() value and the configured charset to
 * P8.b_2.a to pick the charset, then reads the c() stream through a reader that is always closed.
 * Parse failures and I/O failures both surface as ConversionException.
 */
public class GsonConverter implements Converter {
  public GsonConverter(Gson gson) {
    this(gson, "UTF-8");
  }
  
  public GsonConverter(Gson gson, String charset) {
    this.gson = gson;
    this.charset = charset;
  }
  
  private final Gson gson;
  private String charset;
  
  @Override
  public f_2 toBody(Object object) {
    try {
      return new JsonRequestBody(this.gson.toJson(object).getBytes(this.charset), this.charset);
    } catch (UnsupportedEncodingException e) {
      // The charset name comes from the constructor, and the default UTF-8 is supported on every
      // Java platform, so a failure here is raised unchecked instead of being declared.
      throw new AssertionError(e);
    }
  }
  
  @Override
  public Object fromBody(e_2 body, Type type) throws ConversionException {
    InputStreamReader isr = null;
    String charset = this.charset;
    
    // Without an a() value the configured charset is used as is; otherwise the configured charset
    // is only the fallback handed to P8.b_2.a.
    if (body.a() != null) {
      charset = P8.b_2.a(body.a(), charset);
    }
    try {
      isr = new InputStreamReader(body.c(), charset);
      return this.gson.fromJson(isr, type);
    } catch (IOException e) {
      throw new ConversionException(e);
    } catch (l_2 e) {
      // Gson's l_2 failures are wrapped the same way as I/O errors, so callers handle a single
      // checked type.
      throw new ConversionException(e);
    }
    finally
    {
      // A failure to close is swallowed, so it cannot replace the parsed result or the exception
      // already being thrown.
      if (isr != null) {
        try {
          isr.close();
        }
        catch (IOException localIOException) {}
      }
    }
  }
  
  private static class JsonRequestBody
  implements f_2
  {
    private final byte[] bytes;
    private final String contentType;
    
    JsonRequestBody(byte[] bytes, String charset)
    {
      this.bytes = bytes;
      // Example: with the one-argument constructor the content type is "application/json;
      // charset=UTF-8".
      this.contentType = ("application/json; charset=" + charset);
    }
    
    @Override
    public String a()
    {
      return this.contentType;
    }
    
    @Override
    public String b()
    {
      return null;
    }
    
    @Override
    public long length()
    {
      // The length counts encoded bytes, so multibyte characters make it larger than the JSON
      // string's character count.
      return this.bytes.length;
    }
    
    @Override
    public void writeTo(OutputStream stream) throws IOException
    {
      stream.write(this.bytes);
    }
  }
}
