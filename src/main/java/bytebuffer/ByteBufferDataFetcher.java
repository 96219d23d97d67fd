/*
 * Wraps a ByteBuffer so its bytes can be read again from the start; the Factory builds one
 * rewinder per buffer.
 */
package bytebuffer;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A DataRewinder that rewinds a {@link ByteBuffer} to its start.
 */
public class ByteBufferDataFetcher implements DataRewinder<ByteBuffer> {

  private final ByteBuffer buffer;

  public static class Factory implements DataRewinder.Factory<ByteBuffer> {
    @NonNull
    @Override
    public Class<ByteBuffer> getDataClass() {
      return ByteBuffer.class;
    }

    @NonNull
    @Override
    public DataRewinder<ByteBuffer> build(ByteBuffer model) {
      return new ByteBufferDataFetcher(model);
    }
  }

  public ByteBufferDataFetcher(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  @Override
  public void cleanup() {
    // Do nothing.
  }

  /**
   * Only the position is reset to zero; the limit is kept, so the same bytes are readable again.
   */
  @NonNull
  @Override
  public ByteBuffer rewindAndGet() {
    ((Buffer) buffer).position(0);
    return buffer;
  }
}
