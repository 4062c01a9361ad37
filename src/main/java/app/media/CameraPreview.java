package app.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.e1c.mobile.CaptureActivity;
import com.e1c.mobile.Utils;

import java.io.IOException;
import java.util.List;

@SuppressLint("ViewConstructor")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
    public Camera camera;
    public Point viewSize = new Point();
    public Point layoutSize;
    public float aspectRatio;
    public Camera.Size supportedPreviewSize;
    
    public CameraPreview(CaptureActivity context, Camera camera, Camera.Size aspectRatioSize)
    {
        super(context);
        this.camera = camera;
        SurfaceHolder holder = this.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        if(aspectRatioSize != null)
        {
            Camera.Parameters previewParams = camera.getParameters();
            List<Camera.Size> sizes = previewParams.getSupportedPreviewSizes();
            this.supportedPreviewSize = this.chooseBestPreviewSize(sizes, aspectRatioSize.width, aspectRatioSize.height);
            // Kept as short side over long side; zero means no ratio adjustment in surfaceChanged.
            this.aspectRatio = aspectRatioSize.width > aspectRatioSize.height ? (float)aspectRatioSize.height / (float)aspectRatioSize.width : (float)aspectRatioSize.width / (float)aspectRatioSize.height;
        }
    }
    
    // Picks the size closest to the requested aspect ratio that fits the display
    public final Camera.Size chooseBestPreviewSize(List<Camera.Size> currentSupportedPreviewSizesWithoutExclusions, float screenWidth, float screenHeight)
    {
        float diff = Float.MAX_VALUE;
        float screenRatio = screenWidth > screenHeight ? (screenHeight / screenWidth) : (screenWidth / screenHeight);
        Camera.Size best = null;
        Point p = new Point();
        // getRealSize includes system bars; older platforms only have getSize.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
            ((Activity)getContext()).getWindowManager().getDefaultDisplay().getRealSize(p);
        else
            ((Activity)getContext()).getWindowManager().getDefaultDisplay().getSize(p);
        // Sizes are compared long side to long side, short to short.
        int maxX=(p.x>p.y)?p.x:p.y, minX=(p.x>p.y)?p.y:p.x;
        for( Camera.Size size : currentSupportedPreviewSizesWithoutExclusions )
        {
            if(size.width > maxX || size.height > minX)
                continue;
            float previewRatio = size.height > size.width ? ((float)size.width / (float)size.height) : ((float)size.height / (float)size.width);
            float originalDiff = Math.abs(screenRatio - previewRatio);
            if(originalDiff < diff)
            {
                diff = originalDiff;
                best = size;
            }
        }
        // Null if no size fits the display; callers then fail on dereference.
        return best;
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewSize.x = MeasureSpec.getSize(widthMeasureSpec);
        this.viewSize.y = MeasureSpec.getSize(heightMeasureSpec);
        // The computed layout size wins over the measure spec once surfaceChanged has set it.
        Point size = (this.layoutSize == null) ? this.viewSize : this.layoutSize;
        this.setMeasuredDimension(size.x, size.y);
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        try
        {
            this.camera.setPreviewDisplay(holder);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
        
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // Runs once per surface; surfaceDestroyed clears layoutSize to allow it again.
        if(this.camera == null || this.layoutSize != null)
            return;
        Camera.Parameters previewParams = this.camera.getParameters();
        float screenRotatedWidth = this.viewSize.x;
        float screenRotatedHeight = this.viewSize.y;
        if(this.supportedPreviewSize == null)
        {
            List<Camera.Size> sizes = previewParams.getSupportedPreviewSizes();
            this.supportedPreviewSize = this.chooseBestPreviewSize(sizes, screenRotatedWidth, screenRotatedHeight);
        }
        Camera.Size size = this.supportedPreviewSize;
        float previewWidth = size.width;
        float previewHeight = size.height;
        // rotatedHeight and rotatedWidth are the preview sides swapped to match the view orientation.
        float rotatedHeight = (previewHeight < previewWidth) && (screenRotatedHeight > screenRotatedWidth) || ((previewHeight > previewWidth) && (screenRotatedHeight < screenRotatedWidth)) ? previewWidth : previewHeight;
        float rotatedWidth = (previewHeight < previewWidth) && (screenRotatedHeight > screenRotatedWidth) || ((previewHeight > previewWidth) && (screenRotatedHeight < screenRotatedWidth)) ? previewHeight : previewWidth;
        
        // Fits inside the view, e.g. 1280x720 in a 1080x1920 view scales by 0.844 to 1080x607.
        float scale = Math.min(screenRotatedHeight / rotatedHeight, screenRotatedWidth / rotatedWidth);
        rotatedHeight *= scale;
        rotatedWidth *= scale;
        
        Point p = rotatedHeight < rotatedWidth ? new Point((int)rotatedHeight, (int)rotatedWidth) : new Point((int)rotatedWidth, (int)rotatedHeight);
        this.layoutSize = p;
        
        if(this.aspectRatio > 0)
        {
            float currentAspectRatio = (float)this.layoutSize.x / (float)this.layoutSize.y;
            float diff = Math.abs(this.aspectRatio - currentAspectRatio);
            if(diff > 0.01f)
            {
                // Grows both sides by the ratio gap plus one; this scales the size but keeps the
                // aspect ratio.
                float aspectRatioMultiplier = diff + 1.f;
                this.layoutSize.set((int)(this.layoutSize.x * aspectRatioMultiplier), (int)(this.layoutSize.y * aspectRatioMultiplier));
            }
        }
        previewParams.setPreviewSize(size.width, size.height);
        this.camera.setParameters(previewParams);
        try
        {
            this.camera.startPreview();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            ((CaptureActivity)this.getContext()).showError(Utils.getExceptionText(e));
        }
        // Re-measures so onMeasure applies the new layoutSize.
        this.requestLayout();
    }
        
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        this.layoutSize = null;
    }

}
