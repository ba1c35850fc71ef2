/*
 * Builds a path from the text J drawn with paint F, then draws the part between two fractions of
 * each of that path's contours, passing each end point to a painter set through setPathPainter
 * when p is set. c rebuilds the text path and its size. setText stores new text, reruns c and a,
 * and requests a new layout, and h prepares the view in every constructor.
 */
package wellera.textpath;

import a.b.a.G;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

import h.a.b.b_2;

public class AsyncTextPathView extends TextPathView {
    public b_2 U;

    public AsyncTextPathView(Context context) {
        super(context);
        h();
    }

    public AsyncTextPathView(Context context, @G AttributeSet attrs) {
        super(context, attrs);
        h();
    }

    public AsyncTextPathView(Context context, @G AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        h();
    }

    /**
     * Length of the first contour after c, or of the last contour walked after a(float, float).
     */
    public float T = 0;

    public void h() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        b();
        c();
        // The L and N flags decide whether the full range 0 to 1 is drawn right away, through b or
        // through a.
        if (L) {
            b(0f, 1f);
        }
        if (N) {
            a(0f, 1f);
        }
    }

    public void setPathPainter(b_2 painter) {
        this.U = painter;
    }

    private void a(float x, float y, Path path) {
        if (U != null) {
            U.a(x, y, path);
        }
    }

    @Override
    public void a(float objectStartFraction, float objectEndFraction) {
        k = d(objectStartFraction);
        l = d(objectEndFraction);
        a(l - k);

        // Only the second setPath, with forceClosed true, is in effect when the loop runs, so
        // every contour is measured as closed.
        u.setPath(G, false);
        h.reset();
        i.reset();

        u.setPath(G, true);

        h.reset();
        i.reset();

        boolean hasNextContour = true;
        while (hasNextContour) {
            T = u.getLength();
            // The bounds scale to each contour: k at 0 and l at 0.5 on a contour 80 long give 0 to
            // 40.
            n = k * T;
            m = l * T;

            u.getSegment(n, m, h, true);
            if (p) {
                u.getPosTan(m, q, null);
                a(q[0], q[1], i);
            }

            hasNextContour = u.nextContour();
        }
        postInvalidate();
    }

    @Override
    public void c() {
        h.reset();
        G.reset();
        if (!TextUtils.isEmpty(J)) {
            H = Layout.getDesiredWidth(J, F);

            Paint.FontMetrics fontMetrics = F.getFontMetrics();
            I = fontMetrics.bottom - fontMetrics.top;

            // Putting the baseline at minus ascent places the ascent line at y 0, so the path
            // starts at the top of the box.
            F.getTextPath(J, 0, J.length(), 0, -fontMetrics.ascent, G);
            u.setPath(G, false);

            T = u.getLength();
        }
    }

    @Override
    public void setText(String text) {
        J = text;
        c();
        a();
        requestLayout();
    }
}
