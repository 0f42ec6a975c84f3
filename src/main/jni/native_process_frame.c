/*
 * The effect library CameraView loads: NativeInitialize(dataType, w, h) sizes the buffers,
 * NativeProcessFrame(effect, data, outPixels, p1..p6) writes the effect's result to outPixels as
 * opaque ARGB. dataType 0: data is an NV21 frame of w x h. dataType 1: outPixels holds the
 * picture's ARGB pixels and data is scratch. Effects are indexed as EffectManager.effects and take
 * their parameters (0..100) in the order of EffectManager.paramsName.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

static int dataType, W, H;
static int *src, *tmp;

static int clamp(int v, int lo, int hi) { return v < lo ? lo : v > hi ? hi : v; }
static int R(int c) { return (c >> 16) & 255; }
static int G(int c) { return (c >> 8) & 255; }
static int B(int c) { return c & 255; }
static int rgb(int r, int g, int b) {
    return 0xff000000 | (clamp(r, 0, 255) << 16) | (clamp(g, 0, 255) << 8) | clamp(b, 0, 255);
}
static int lum(int c) { return (R(c) * 299 + G(c) * 587 + B(c) * 114) / 1000; }
static int at(const int *p, int x, int y) { return p[clamp(y, 0, H - 1) * W + clamp(x, 0, W - 1)]; }
/* A fixed pseudo-random value in 0..255 for a pixel, so a frame always looks the same. */
static int hash(int x, int y) {
    unsigned int h = (unsigned int) x * 374761393u + (unsigned int) y * 668265263u;
    h = (h ^ (h >> 13)) * 1274126177u;
    return (int) ((h ^ (h >> 16)) & 255);
}

static void nv21ToArgb(const unsigned char *yuv, int *out) {
    for (int y = 0; y < H; y++) {
        for (int x = 0; x < W; x++) {
            int Y = yuv[y * W + x] - 16;
            int uv = W * H + (y >> 1) * W + (x & ~1);
            int V = yuv[uv] - 128, U = yuv[uv + 1] - 128;
            if (Y < 0) Y = 0;
            out[y * W + x] = rgb((1192 * Y + 1634 * V) >> 10, (1192 * Y - 833 * V - 400 * U) >> 10,
                                 (1192 * Y + 2066 * U) >> 10);
        }
    }
}

/* Box blur of radius r from in to out, through tmp. */
static void blur(const int *in, int *out, int r) {
    for (int y = 0; y < H; y++) {
        for (int x = 0; x < W; x++) {
            int sr = 0, sg = 0, sb = 0;
            for (int k = -r; k <= r; k++) {
                int c = at(in, x + k, y);
                sr += R(c); sg += G(c); sb += B(c);
            }
            tmp[y * W + x] = rgb(sr / (2 * r + 1), sg / (2 * r + 1), sb / (2 * r + 1));
        }
    }
    for (int y = 0; y < H; y++) {
        for (int x = 0; x < W; x++) {
            int sr = 0, sg = 0, sb = 0;
            for (int k = -r; k <= r; k++) {
                int c = at(tmp, x, y + k);
                sr += R(c); sg += G(c); sb += B(c);
            }
            out[y * W + x] = rgb(sr / (2 * r + 1), sg / (2 * r + 1), sb / (2 * r + 1));
        }
    }
}

/* Sketches: edges (lines) drawn over a blurred picture, in colour or in black and white. */
static void sketch(int *out, int color, int pBlur, int lines, int contrast, int colors, int black, int noise) {
    int *soft = malloc(sizeof(int) * W * H);
    blur(src, soft, 1 + pBlur / 25);
    int levels = 2 + colors / 10;
    for (int i = 0; i < W * H; i++) {
        int c = soft[i];
        int edge = abs(lum(src[i]) - lum(c)) * lines / 10;
        int n = noise ? (hash(i % W, i / W) - 128) * noise / 200 : 0;
        if (color) {
            int ch[3] = { R(c), G(c), B(c) };
            for (int k = 0; k < 3; k++) {
                int v = (ch[k] - 128) * contrast / 50 + 128;
                v = clamp(v, 0, 255) * (levels - 1) / 255 * 255 / (levels - 1);
                ch[k] = v - edge + n;
            }
            out[i] = rgb(ch[0], ch[1], ch[2]);
        } else {
            int v = 255 - edge - (255 - lum(c)) * black / 100 + n;
            out[i] = rgb(v, v, v);
        }
    }
    free(soft);
}

/* Moves pixels toward (strength > 0) or away from (< 0) the centre of a circle. */
static int radial(int x, int y, double cx, double cy, double radius, double strength) {
    double dx = x - cx, dy = y - cy, d = sqrt(dx * dx + dy * dy);
    if (d >= radius || d == 0 || radius <= 0) return at(src, x, y);
    double f = pow(d / radius, strength);
    return at(src, (int) (cx + dx * f), (int) (cy + dy * f));
}

/* Stretches the band of half width band around pos by factor f along one axis. */
static int stretch(int v, int pos, int band, double f) {
    int d = v - pos;
    if (abs(d) < band) return pos + (int) (d / f);
    return v - (d > 0 ? 1 : -1) * (int) (band * (1 - 1 / f));
}

static void rgbToHsl(int c, double *h, double *s, double *l) {
    double r = R(c) / 255.0, g = G(c) / 255.0, b = B(c) / 255.0;
    double mx = fmax(r, fmax(g, b)), mn = fmin(r, fmin(g, b)), d = mx - mn;
    *l = (mx + mn) / 2;
    *s = d == 0 ? 0 : d / (1 - fabs(2 * *l - 1));
    if (d == 0) *h = 0;
    else if (mx == r) *h = 60 * fmod((g - b) / d + 6, 6);
    else if (mx == g) *h = 60 * ((b - r) / d + 2);
    else *h = 60 * ((r - g) / d + 4);
}

static int hslToRgb(double h, double s, double l) {
    double c = (1 - fabs(2 * l - 1)) * s, x = c * (1 - fabs(fmod(h / 60, 2) - 1)), m = l - c / 2;
    double r = 0, g = 0, b = 0;
    if (h < 60) { r = c; g = x; } else if (h < 120) { r = x; g = c; } else if (h < 180) { g = c; b = x; }
    else if (h < 240) { g = x; b = c; } else if (h < 300) { r = x; b = c; } else { r = c; b = x; }
    return rgb((int) ((r + m) * 255), (int) ((g + m) * 255), (int) ((b + m) * 255));
}

static void process(int index, int *out, const int *p) {
    int minSide = W < H ? W : H;
    double cx = W / 2.0, cy = H / 2.0;
    switch (index) {
    case 1: sketch(out, 1, p[0], p[1], p[2], p[3], 0, 0); return;
    case 2: sketch(out, 1, p[0], p[1], p[2], p[3], 0, p[4]); return;
    case 3: sketch(out, 0, p[0], p[1], 0, 0, p[2], p[3]); return;
    case 4: sketch(out, 0, p[0], p[1], 0, 0, p[2], 0); return;
    case 5: blur(src, out, 1 + p[0] / 10); return;
    case 6:
        blur(src, out, 2);
        for (int i = 0; i < W * H; i++) {
            int s = src[i], b = out[i], k = p[0] / 10 + 1;
            out[i] = rgb(R(s) + (R(s) - R(b)) * k, G(s) + (G(s) - G(b)) * k, B(s) + (B(s) - B(b)) * k);
        }
        return;
    }
    for (int y = 0; y < H; y++) {
        for (int x = 0; x < W; x++) {
            int c = src[y * W + x], o = c;
            switch (index) {
            case 7: { /* Reflection: below the line at level% of the height, the part above, dimmed */
                int line = clamp(H * p[0] / 100, 1, H - 1);
                if (y > line) { int m = at(src, x, 2 * line - y); o = rgb(R(m) * 3 / 4, G(m) * 3 / 4, B(m) * 3 / 4); }
                break; }
            case 8: { int axis = clamp(W * p[0] / 100, 1, W - 1); if (x > axis) o = at(src, 2 * axis - x, y); break; }
            case 9: { int axis = clamp(H * p[0] / 100, 1, H - 1); if (y > axis) o = at(src, x, 2 * axis - y); break; }
            case 10: { /* Popeye: two bulging eyes */
                double s = 1 - p[0] / 60.0, r = minSide / 4.0;
                double ex = (x < cx) ? W * 0.35 : W * 0.65;
                o = radial(x, y, ex, H * 0.4, r, s);
                break; }
            case 11: o = at(src, (int) (cx + (x - cx) * (1 + p[0] / 100.0 * y / H)), y); break; /* Cup */
            case 12: o = at(src, (int) (cx + (x - cx) * (1 + p[0] / 100.0 * (H - y) / H)), y); break; /* Fox */
            case 13: o = radial(x, y, W * p[2] / 100.0, H * p[3] / 100.0, minSide * (p[1] + 1) / 100.0, 1 - p[0] / 60.0); break;
            case 15: o = radial(x, y, W * p[2] / 100.0, H * p[3] / 100.0, minSide * (p[1] + 1) / 100.0, 1 + p[0] / 30.0); break;
            case 14: { /* Tunnel: outside the circle, the circle's edge */
                double r = minSide * (p[0] + 1) / 200.0, dx = x - cx, dy = y - cy, d = sqrt(dx * dx + dy * dy);
                if (d > r) o = at(src, (int) (cx + dx * r / d), (int) (cy + dy * r / d));
                break; }
            case 16: { /* Mysterious: a swirl around the centre */
                double dx = x - cx, dy = y - cy, d = sqrt(dx * dx + dy * dy), a = atan2(dy, dx);
                a += p[0] / 25.0 * (1 - d / (minSide / 2.0 + 1));
                o = d < minSide / 2.0 ? at(src, (int) (cx + d * cos(a)), (int) (cy + d * sin(a))) : c;
                break; }
            case 17: { int n = 2 + p[0] / 20; o = at(src, (x * n) % W, (y * n) % H); break; } /* Dupe */
            case 18: o = at(src, (int) (cx + (x - cx) * (1 + p[0] / 100.0 * sin(M_PI * y / H))), y); break; /* Butternut Squash */
            case 19: o = at(src, x, stretch(y, H * p[2] / 100, H * (p[1] + 1) / 200, 1 + p[0] / 25.0)); break;
            case 20: o = at(src, stretch(x, W * p[2] / 100, W * (p[1] + 1) / 200, 1 + p[0] / 25.0), y); break;
            case 21: { int r = p[0] / 10 + 1; o = at(src, x + hash(x, y) % (2 * r + 1) - r, y + hash(y, x) % (2 * r + 1) - r); break; }
            case 22: o = at(src, x + (int) (p[0] / 5.0 * sin(y / 8.0)), y + (int) (p[1] / 5.0 * sin(x / 8.0))); break; /* Wave */
            case 23: { int b = 2 + p[0] / 5; o = at(src, x / b * b, y / b * b); break; } /* Pixelated */
            case 24: {
                double h, s, l;
                rgbToHsl(c, &h, &s, &l);
                h = fmod(h + (p[2] - 50) * 3.6 + 360, 360);
                s = fmin(1, s * p[1] / 50.0);
                l = fmin(1, fmax(0, l + (p[0] - 50) / 100.0));
                o = hslToRgb(h, s, l);
                break; }
            case 25: o = rgb(R(c) * p[2] / 50, G(c) * p[1] / 50, B(c) * p[0] / 50); break;
            case 26: {
                int add = (p[0] - 50) * 255 / 100;
                o = rgb((R(c) - 128) * p[1] / 50 + 128 + add, (G(c) - 128) * p[1] / 50 + 128 + add,
                        (B(c) - 128) * p[1] / 50 + 128 + add);
                break; }
            }
            out[y * W + x] = o | 0xff000000;
        }
    }
}

JNIEXPORT void JNICALL Java_com_telrinex_coolcamera_CameraView_NativeInitialize(JNIEnv *env, jobject obj,
        jint type, jint w, jint h) {
    dataType = type;
    W = w;
    H = h;
    free(src);
    free(tmp);
    src = malloc(sizeof(int) * w * h);
    tmp = malloc(sizeof(int) * w * h);
}

JNIEXPORT void JNICALL Java_com_telrinex_coolcamera_CameraView_NativeProcessFrame(JNIEnv *env, jobject obj,
        jint index, jbyteArray data, jintArray outPixels, jint p1, jint p2, jint p3, jint p4, jint p5, jint p6) {
    int n = W * H, len = (*env)->GetArrayLength(env, outPixels);
    int p[6] = { p1, p2, p3, p4, p5, p6 };
    if (src == NULL || len < n) return;
    if (dataType == 0) {
        jbyte *yuv = (*env)->GetByteArrayElements(env, data, NULL);
        nv21ToArgb((unsigned char *) yuv, src);
        (*env)->ReleaseByteArrayElements(env, data, yuv, JNI_ABORT);
    } else {
        (*env)->GetIntArrayRegion(env, outPixels, 0, n, src);
    }
    int *out = malloc(sizeof(int) * n);
    memcpy(out, src, sizeof(int) * n);
    process(index, out, p);
    (*env)->SetIntArrayRegion(env, outPixels, 0, n, out);
    free(out);
}
