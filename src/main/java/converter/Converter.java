package converter;

import P8.e_2;
import P8.f_2;

import java.lang.reflect.Type;

/**
 * Converts an object into an f_2 body and reads an e_2 body back as a given type.
 */
public interface Converter {
  f_2 toBody(Object value);
  
  Object fromBody(e_2 body, Type paramType) throws ConversionException;
}
