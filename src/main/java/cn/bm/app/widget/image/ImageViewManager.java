/*
 * Registers views as RCTImageView instead of the stock image view, passing on this manager's
 * Drawee controller builder and caller context.
 */
package cn.bm.app.widget.image;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.image.ReactImageManager;
import com.facebook.react.views.image.ReactImageView;

public class ImageViewManager extends ReactImageManager {
    @Override
    public ReactImageView createViewInstance(ThemedReactContext context) {
        return new RCTImageView(context, this.getDraweeControllerBuilder(), this.getCallerContext());
    }

}
