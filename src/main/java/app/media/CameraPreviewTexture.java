package app.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.util.Size;
import android.view.TextureView;

import com.e1c.mobile.CameraNewImpl;

import java.util.ArrayList;
import java.util.Collections;

@SuppressLint({"NewApi", "ViewConstructor"})
public class CameraPreviewTexture extends TextureView implements TextureView.SurfaceTextureListener
{
    public CameraNewImpl camera;
    public Size previewSize;
    public int requestedWidth;
    public int requestedHeight;
    public Size[] supportedSizes;
    public Point fixedSize;
    
    public void setAspectSize(int w, int h)
    {
        // Runs only once per surface; setSizes and surface destruction clear fixedSize to allow a
        // new choice.
        if(this.fixedSize == null)
        {
            this.requestedWidth = w;
            this.requestedHeight = h;
            if(this.previewSize == null)
                this.previewSize = chooseOptimalSize(this.supportedSizes, w, h);
            Size previewSize = this.previewSize;
            float width = previewSize.getWidth();
            float height = previewSize.getHeight();
            // Swaps the preview dimensions when its orientation differs from the view's.
            if((height < width && h > w) || (height > width && h < w))
            {
                width = previewSize.getHeight();
                height = previewSize.getWidth();
            }
            // Scales by the smaller ratio so the preview fits inside w by h, e.g. 1280x720 into
            // 1080x1920 gives 1080x607.
            float minRatio = (h / height) < (w / width) ? (h / height) : (w / width);
            height *= minRatio;
            width *= minRatio;
            Point point = new Point();
            // The shorter side always goes to x, so the view is laid out in portrait.
            if(height < width)
            {
                point.x = (int)height;
                point.y = (int)width;
            }
            else
            {
                point.x = (int)width;
                point.y = (int)height;
            }
            this.fixedSize = point;
            this.requestLayout();
            // Tells the camera the preview size is fixed now.
            this.camera.onPreviewSizeChosen();
        }
    }
    
    public CameraPreviewTexture(Context context, CameraNewImpl camera)
    {
        super(context);
        this.camera = camera;
    }
    
    public Size chooseOptimalSize(Size[] sizes, int width, int height)
    {
        boolean turnedLL = width < height;
        // Ratios are always short side over long side, so orientation does not matter.
        float screenPortraitRatio = turnedLL ? ((float)width / (float)height) : ((float)height / (float)width);
        float diff = Float.MAX_VALUE;
        for(Size imagesize : sizes)
        {
            // Sizes above 1920x1080 are never chosen except as the last fallback.
            if(imagesize.getWidth() > 1920 || imagesize.getHeight() > 1080)
                continue;
            boolean turnedImg = imagesize.getWidth() < imagesize.getHeight();
            float ratio = turnedImg ? ((float)imagesize.getWidth() / (float)imagesize.getHeight()) : ((float)imagesize.getHeight() / (float)imagesize.getWidth());
            float d = Math.abs(screenPortraitRatio - ratio);
            if(d < diff)
                diff = d;
        }
        ArrayList<Size> big_sizes = new ArrayList<>();
        ArrayList<Size> small_sizes = new ArrayList<>();
        for(Size imagesize : sizes)
        {
            if(imagesize.getWidth() > 1920 || imagesize.getHeight() > 1080)
                continue;
            boolean turnedImg = imagesize.getWidth() < imagesize.getHeight();
            float ratio = turnedImg ? ((float)imagesize.getWidth() / (float)imagesize.getHeight()) : ((float)imagesize.getHeight() / (float)imagesize.getWidth());
            // Exact float compare is sound here because both loops compute the ratio the same way.
            if(Math.abs(screenPortraitRatio - ratio) != diff)
                continue;
            // big_sizes holds sizes covering the view in either orientation, or reaching full
            // 1920x1080.
            if((turnedLL == turnedImg && (imagesize.getWidth() >= width || imagesize.getWidth() >= 1920) && (imagesize.getHeight() >= height || imagesize.getHeight() >= 1080))
                    || ((imagesize.getWidth() >= height || imagesize.getWidth() >= 1080) && (imagesize.getHeight() >= width || imagesize.getHeight() >= 1920)))
                big_sizes.add(imagesize);
            else
                small_sizes.add(imagesize);
        }
        if(big_sizes.size() > 0)
            return Collections.min(big_sizes, new CameraNewImpl.SizeComparator());
        if(small_sizes.size() > 0)
            return Collections.max(small_sizes, new CameraNewImpl.SizeComparator());
        for(Size imagesize : sizes)
            if(imagesize.getWidth() <= 1920 && imagesize.getHeight() <= 1080)
                return imagesize;
        // Only reached when every size exceeds 1920x1080; an empty array throws here.
        return sizes[0];
    }
    
    public Size getPreviewSize()//consider null
    {
        return this.previewSize;
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth;
        int measuredHeight;
        if (this.fixedSize == null)
        {
            measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        else
        {
            measuredWidth = this.fixedSize.x;
            measuredHeight = this.fixedSize.y;
        }
        this.setMeasuredDimension(measuredWidth, measuredHeight);
    }
    
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
        this.setAspectSize(width, height);
    }
    
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        this.previewSize = null;
        this.fixedSize = null;
        // Returning true lets the texture be released by the view.
        return true;
    }
    
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {
        this.setAspectSize(width, height);
    }
    
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {
    }
    
    public void setSizes(Size[] images)
	{
            supportedSizes = images;
            previewSize = null;
            fixedSize = null;
            // The listener is set only once sizes exist, so setAspectSize never sees null sizes.
            setSurfaceTextureListener(this);
	}
}
