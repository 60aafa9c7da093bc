/*
 * Extends the React Native image view so that load events carry the decoded image's size and a
 * rotating loading placeholder is shown unrotated. Private superclass fields are read and written
 * by reflection. setShouldNotifyLoadEvents installs or removes a controller listener and marks the
 * view dirty, and maybeUpdateView unwraps the placeholder before the superclass rebuilds the
 * image. Reflection failures are printed and otherwise ignored, which leaves the superclass field
 * unchanged.
 */
package cn.bm.app.widget.image;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.SystemClock;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.views.image.ImageLoadEvent;
import com.facebook.react.views.image.ReactImageView;

import java.lang.reflect.Field;

import javax.annotation.Nullable;

public class RCTImageView extends ReactImageView {


    public RCTImageView(Context context, AbstractDraweeControllerBuilder draweeControllerBuilder, @Nullable Object callerContext) {
        super(context, draweeControllerBuilder, callerContext);
    }


    /**
     * Replaces the superclass's own listener setup. False disables all load events. True builds a
     * listener that sends start, end and load events for this view's id to the UI manager's event
     * dispatcher.
     */
    @Override
    public void setShouldNotifyLoadEvents(boolean shouldNotify) {


        if (!shouldNotify) {
            setControllerListener(null);
        } else {
            final EventDispatcher eventDispatcher =
                    ((ReactContext) getContext()).getNativeModule(UIManagerModule.class).getEventDispatcher();
            // The listener is typed to ImageInfo so that onFinalImageSet receives the image
            // dimensions.
            BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onSubmit(String id, Object callerContext) {
                    eventDispatcher.dispatchEvent(
                            new ImageLoadEvent(getId(), SystemClock.nanoTime(), ImageLoadEvent.ON_LOAD_START));
                }

                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    // A null ImageInfo sends nothing, so neither the end event nor the load event
                    // fires. Otherwise the end event goes first, then the load event with a map
                    // such as width 640 and height 480.
                    if (imageInfo != null) {
                        eventDispatcher.dispatchEvent(
                                new ImageLoadEvent(getId(), SystemClock.nanoTime(), ImageLoadEvent.ON_LOAD_END));
                        WritableMap event = Arguments.createMap();
                        event.putInt("width", imageInfo.getWidth());
                        event.putInt("height", imageInfo.getHeight());
                        eventDispatcher.dispatchEvent(
                                new NetImageLoadEvent(getId(), SystemClock.nanoTime(), ImageLoadEvent.ON_LOAD, event));
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // A failure sends only the end event, and no load event follows.
                    eventDispatcher.dispatchEvent(
                            new ImageLoadEvent(getId(), SystemClock.nanoTime(), ImageLoadEvent.ON_LOAD_END));
                }
            };
            setControllerListener(controllerListener);
        }

        // Raises the superclass dirty flag so the changed listener is taken into account when the
        // view is next updated.
        setIsDirty(true);
    }

    /**
     * Writes the superclass's private mControllerListener field directly, and a null listener
     * clears it.
     */
    private void setControllerListener(BaseControllerListener listener){

        try {
            Class superClass = this.getClass().getSuperclass();
            Field controllerListenerField = superClass.getDeclaredField("mControllerListener");
            controllerListenerField.setAccessible(true);
            controllerListenerField.set(this, listener);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载中的占位图为AutoRotateDrawable时，替换为其当前的内部Drawable
     */
    @Override
    public void maybeUpdateView() {
        // Runs before the superclass update so that the update sees the unwrapped drawable.
        // getCurrent on the rotating wrapper yields the drawable it currently shows.
        try {
            Class superClass = this.getClass().getSuperclass();
            Field loadingImageDrawableField = superClass.getDeclaredField("mLoadingImageDrawable");
            loadingImageDrawableField.setAccessible(true);
            Drawable drawable= (Drawable) loadingImageDrawableField.get(this);
            if(drawable!=null&&drawable instanceof AutoRotateDrawable){
                drawable= drawable.getCurrent();
                loadingImageDrawableField.set(this, drawable);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Still runs after a reflection or cast error, in which case the placeholder is left as it
        // was.
        super.maybeUpdateView();
    }

    /**
     * Uses the same reflective pattern as setControllerListener, this time for the superclass's
     * mIsDirty flag.
     */
    private void setIsDirty(boolean value) {
        try {
            Class superClass = this.getClass().getSuperclass();
            Field isDirtyField = superClass.getDeclaredField("mIsDirty");
            isDirtyField.setAccessible(true);
            isDirtyField.setBoolean(this,value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
