package dornedor;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.e_2;
import com.google.android.exoplayer2.extractor.flac.FlacExtractor;

import java.util.Map;

/**
 * An {@link ExtractorsFactory} that provides an array of extractors for the FLAC format.
 */
public final class FlacExtractorsFactory implements ExtractorsFactory {

  /**
   * Both overloads are offered. The Uri-aware one passes this factory to e_2.a with the uri and
   * the response headers.
   */
  @Override
  public final Extractor[] createExtractors() {
    return FlacExtractor.a();
  }

  // ExtractorsFactory implementation.

  @Override
  public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
    // Same delegation as the FLV factory, with this factory as the first argument.
    return e_2.a(this, uri, responseHeaders);
  }

}
