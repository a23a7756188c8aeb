/*
 * Stand-in for the ExplosionField library (tyrantgit.explosionfield.ExplosionField), which the
 * package registries do not serve. It is written from the app's callers only
 * (scratch_card/RewardActivity: attach2Window(Activity) and explode(View)) and is not the
 * library's code. A full-screen view on the activity's window draws the exploded view as coloured
 * particles flying apart, while the view itself shrinks, fades and then becomes invisible.
 */
package tyrantgit.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExplosionField extends View {

    private static final long EXPLOSION_DURATION = 1000L;
    private static final long VANISH_DURATION = 300L;
    private static final int PARTICLES_PER_SIDE = 15;

    private final List<Explosion> mExplosions = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();

    public ExplosionField(Context context) {
        super(context);
    }

    /**
     * Adds a new field over the whole window of the activity and returns it.
     */
    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        ExplosionField explosionField = new ExplosionField(activity);
        rootView.addView(explosionField, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return explosionField;
    }

    /**
     * Bursts the view into particles drawn on this field; the view itself shrinks and fades out
     * and is then set INVISIBLE.
     */
    public void explode(final View view) {
        int[] viewLocation = new int[2];
        int[] fieldLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        getLocationOnScreen(fieldLocation);
        int left = viewLocation[0] - fieldLocation[0];
        int top = viewLocation[1] - fieldLocation[1];

        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            startExplosion(bitmap, left, top);
            bitmap.recycle();
        }

        view.animate().setDuration(VANISH_DURATION).scaleX(0f).scaleY(0f).alpha(0f)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setVisibility(View.INVISIBLE);
                    }
                }).start();
    }

    private void startExplosion(Bitmap bitmap, int left, int top) {
        final Explosion explosion = new Explosion();
        float cellW = (float) bitmap.getWidth() / PARTICLES_PER_SIDE;
        float cellH = (float) bitmap.getHeight() / PARTICLES_PER_SIDE;
        float speed = Math.max(bitmap.getWidth(), bitmap.getHeight());
        for (int row = 0; row < PARTICLES_PER_SIDE; row++) {
            for (int col = 0; col < PARTICLES_PER_SIDE; col++) {
                float cx = (col + 0.5f) * cellW;
                float cy = (row + 0.5f) * cellH;
                int color = bitmap.getPixel((int) cx, (int) cy);
                if (Color.alpha(color) == 0) {
                    color = Color.GRAY;
                }
                Particle particle = new Particle();
                particle.color = color;
                particle.x = left + cx;
                particle.y = top + cy;
                // each particle flies away from the centre, a little randomised
                particle.vx = ((cx / bitmap.getWidth()) - 0.5f + (mRandom.nextFloat() - 0.5f) * 0.5f) * speed;
                particle.vy = ((cy / bitmap.getHeight()) - 0.5f + (mRandom.nextFloat() - 0.5f) * 0.5f) * speed;
                particle.radius = Math.min(cellW, cellH) / 2f * (0.5f + mRandom.nextFloat());
                explosion.particles.add(particle);
            }
        }
        explosion.animator = ValueAnimator.ofFloat(0f, 1f);
        explosion.animator.setDuration(EXPLOSION_DURATION);
        explosion.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });
        explosion.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mExplosions.remove(explosion);
                invalidate();
            }
        });
        mExplosions.add(explosion);
        explosion.animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float gravity = getHeight() / 2f;
        for (Explosion explosion : mExplosions) {
            float t = (float) explosion.animator.getAnimatedValue();
            for (Particle particle : explosion.particles) {
                mPaint.setColor(particle.color);
                mPaint.setAlpha((int) (Color.alpha(particle.color) * (1f - t)));
                canvas.drawCircle(particle.x + particle.vx * t,
                        particle.y + particle.vy * t + gravity * t * t,
                        particle.radius * (1f - t / 2f), mPaint);
            }
        }
    }

    private static class Explosion {
        final List<Particle> particles = new ArrayList<>();
        ValueAnimator animator;
    }

    private static class Particle {
        int color;
        float x, y, vx, vy, radius;
    }
}
