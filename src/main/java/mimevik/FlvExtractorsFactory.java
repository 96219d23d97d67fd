package mimevik;

import android.net.Uri;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.e_2;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;

import java.util.Map;

/**
 * An {@link ExtractorsFactory} that provides an array of extractors for the FLV container format.
 */
public final class FlvExtractorsFactory implements ExtractorsFactory {

  /**
   * Both overloads are offered. The Uri-aware one passes this factory to e_2.a together with the
   * uri and the response headers.
   */
  @Override
  public final Extractor[] createExtractors() {
    return FlvExtractor.a();
  }

  // ExtractorsFactory implementation.

  @Override
  public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
    // Same delegation as the FLAC factory, with this factory as the first argument.
    return e_2.a(this, uri, responseHeaders);
  }

}
