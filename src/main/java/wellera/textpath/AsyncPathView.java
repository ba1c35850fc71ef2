/*
 * A PathView whose drawing step walks every contour loaded from v and copies the part between two
 * fractions of each contour into h. When p is set, it hands the end point of that part, together
 * with i, to the painter given through setPainter. c throws if v was never set, and otherwise
 * resets h and loads v.
 */
package wellera.textpath;

import a.b.a.G;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;

import h.a.b.b_2;

public class AsyncPathView extends PathView {
    public b_2 F;

    public AsyncPathView(Context context) {
        super(context);
        h();
    }


    public AsyncPathView(Context context, @G AttributeSet attrs) {

        super(context, attrs);
        h();
    }

    public AsyncPathView(Context context, @G AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        h();
    }

    /**
     * Length of the contour measured most recently in a(float, float).
     */
    public float E = 0;

    public void h() {
        b();
    }

    public void setPainter(b_2 painter) {
        this.F = painter;
    }

    /**
     * Does nothing until setPainter has supplied a painter.
     */
    private void a(float x, float y, Path path) {
        if (F != null) {
            F.a(x, y, path);
        }
    }

    /**
     * Each contour uses its own length: with k at 0.25, l at 0.75 and a contour 200 long, the
     * segment runs from 50 to 150.
     */
    @Override
    public void a(float objectStartFraction,float objectEndFraction) {
        k = d(objectStartFraction);
        l = d(objectEndFraction);
        a(l - k);

        u.setPath(v, false);
        h.reset();
        i.reset();
        boolean hasNextContour = true;
        while (hasNextContour) {
            E = u.getLength();
            n = k * E;
            m = l * E;

            u.getSegment(n, m, h, true);
            if (p){
                u.getPosTan(m,q,null);
                a(q[0],q[1],i);
            }

            hasNextContour = u.nextContour();
        }
        postInvalidate();
    }

    /**
     * Throws when v was never set, because there is nothing to measure.
     */
    @Override
    public void c() {
        if (v == null) {
            throw new RuntimeException("PathView can't work without setting a path!");
        }

        h.reset();
        u.setPath(v, false);
    }
}
