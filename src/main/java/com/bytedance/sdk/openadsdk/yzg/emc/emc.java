/*
 * Requests an image and reports the result through an emc_2 callback. The public emc passes the
 * request fields, size, scale type, key and a transform choice to the chain started by dg.emc,
 * then attaches a listener. That listener's success and failure calls go to the two protected emc
 * methods. On success, the result is sorted by type (Drawable, byte array or Bitmap) and wrapped
 * in a ypw, along with a size read from the "image_size" entry. Any other result type is reported
 * as a failure with code 0. A null callback makes both paths do nothing.
 */
package com.bytedance.sdk.openadsdk.yzg.emc;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bytedance.sdk.component.bw.gbl;
import com.bytedance.sdk.component.bw.msw;
import com.bytedance.sdk.component.bw.ru;
import com.bytedance.sdk.component.bw.vk;
import com.bytedance.sdk.openadsdk.core.aa;
import com.bytedance.sdk.openadsdk.core.model.rie;
import com.bytedance.sdk.openadsdk.ru.dg;
import com.bytedance.sdk.openadsdk.utils.vw;

import java.util.Map;

public class emc {

  /**
   * The first method receives failures as a code, a message and a throwable; the second receives
   * success as the string from response.emc() and a wrapped result.
   */
  public interface emc_2 {
    void emc(int code, String message, Throwable throwable);

    void emc(String url, ypw result);
  }

  protected void emc(gbl response, emc_2 imageCallback) {
    Bitmap bitmap;
    if (imageCallback != null) {
      Object result = response.ypw();
      int imageSize = emc(response);
      if (result instanceof Drawable) {
        imageCallback.emc(response.emc(), new ypw((Drawable) result, imageSize));
      } else if (result instanceof byte[]) {
        imageCallback.emc(response.emc(), new ypw((byte[]) result, imageSize));
      } else if (result instanceof Bitmap) {
        // For a Bitmap result, a second bitmap is taken from response.xq() only when that value is
        // itself a Bitmap; otherwise null is passed.
        if (response.xq() instanceof Bitmap) {
          bitmap = (Bitmap) response.xq();
        } else {
          bitmap = null;
        }
        imageCallback.emc(response.emc(), new ypw((Bitmap) result, bitmap, imageSize));
      } else {
        // This branch is reached for a null result as well, because instanceof is false for null.
        imageCallback.emc(0, "not bitmap or gif result!", null);
      }
    }
  }

  protected void emc(int code, String message, Throwable throwable, emc_2 imageCallback) {
    if (imageCallback != null) {
      imageCallback.emc(code, message, throwable);
    }
  }

  /**
   * Returns 0 when the map is null, when the key is missing, or when the value is not an Integer.
   * For example, {"image_size": 2048} gives 2048, while {"image_size": "2048"} gives 0.
   */
  private int emc(gbl response) {
    Object obj;
    Map map = response.dg();
    if (map != null && (obj = map.get("image_size")) != null && (obj instanceof Integer)) {
      return ((Integer) obj).intValue();
    }
    return 0;
  }

  public void emc(com.bytedance.sdk.openadsdk.yzg.emc_2 imageRequest, final emc_2 imageCallback, int width,
                  int height, ImageView.ScaleType scaleType, String key, final int transformValue, rie model) {
    // The final emc call receives true only when key is non-null and non-empty.
    ru builder = dg.emc(imageRequest.emc).emc(imageRequest.ypw).emc(width).ypw(height).bw(vw.bw(aa.emc())).dg(vw.xq(aa.emc())).ypw(key)
            .emc(scaleType).emc(!TextUtils.isEmpty(key));
    // The transform is applied only when transformValue is above 0 and the device runs API 26 or
    // higher; in that case each bitmap is passed through the adexpress helper together with
    // transformValue. For example, transformValue 0 on API 30 takes the xq(1) branch.
    if (transformValue > 0 && Build.VERSION.SDK_INT >= 26) {
      builder.xq(2).emc(new msw() {
        @Override
        public Bitmap emc(Bitmap bitmap) {
          return com.bytedance.sdk.component.adexpress.dg.emc.emc(aa.emc(), bitmap, transformValue);
        }
      });
    } else {
      builder.xq(1);
    }
    // The listener carries model and imageRequest.emc. Both of its calls forward to the protected
    // emc overloads, which check the callback for null.
    builder.emc(new com.bytedance.sdk.openadsdk.ru.ypw(model, imageRequest.emc, new vk() {
      @Override
      public void emc(gbl response) {
        emc.this.emc(response, imageCallback);
      }

      @Override
      public void emc(int code, String message, Throwable throwable) {
        emc.this.emc(code, message, throwable, imageCallback);
      }
    }));
  }
}
