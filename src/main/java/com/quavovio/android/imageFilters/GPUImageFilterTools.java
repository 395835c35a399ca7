/*
 * Builds the editor's list of named filters. The custom filters are fragment shaders built on the
 * shared colorShader template, plus a 3x3 convolution for sharpening. ArrayFilterList pairs each
 * localized name with a new filter instance, in the order the editor lists them. addFilter keeps
 * the name and filter lists parallel, so one index picks both.
 */
package com.quavovio.android.imageFilters;

import android.content.Context;

import com.quavovio.android.R;
import com.quavovio.mylibrary.GPUImage3x3ConvolutionFilter;
import com.quavovio.mylibrary.GPUImageEmbossFilter;
import com.quavovio.mylibrary.GPUImageFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo editor's filters. Each entry has its own filter class, because the editor tells
 * filters apart by class.
 */
public class GPUImageFilterTools {

    /**
     * A new list on every call, so filters are never shared between GL contexts. Position 0 is the
     * unfiltered picture.
     */
    public static GPUImageFilterList ArrayFilterList(Context context) {
        // Insertion order is the display order, and position 0 must stay the plain GPUImageFilter.
        GPUImageFilterList list = new GPUImageFilterList();
        list.addFilter(context.getString(R.string.gallery_filter_normal), new GPUImageFilter());
        list.addFilter(context.getString(R.string.gallery_filter_grayscale), new GrayscaleFilter());
        list.addFilter(context.getString(R.string.gallery_filter_sepia), new SepiaFilter());
        list.addFilter(context.getString(R.string.gallery_filter_invert), new InvertFilter());
        list.addFilter(context.getString(R.string.gallery_filter_vignette), new VignetteFilter());
        list.addFilter(context.getString(R.string.gallery_filter_sharpen), new SharpenFilter());
        list.addFilter(context.getString(R.string.gallery_filter_emboss), new GPUImageEmbossFilter());
        return list;
    }

    /**
     * Two parallel lists: index i in names labels index i in filters. Adding only through
     * addFilter keeps their sizes equal.
     */
    public static class GPUImageFilterList {
        public List<String> names = new ArrayList<>();
        public List<GPUImageFilter> filters = new ArrayList<>();

        public void addFilter(String name, GPUImageFilter filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    /**
     * A fragment shader that sets gl_FragColor from the picture's colour, given as "color".
     */
    private static String colorShader(String body) {
        // The body is inserted after color is read from the texture, so it must be complete GLSL
        // statements ending in a semicolon that assign gl_FragColor.
        return "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "void main()\n" +
                "{\n" +
                "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    " + body + "\n" +
                "}";
    }

    static class GrayscaleFilter extends GPUImageFilter {
        GrayscaleFilter() {
            // The same weighted sum goes into all three channels, so the output is grey; alpha is
            // kept.
            super(NO_FILTER_VERTEX_SHADER, colorShader(
                    "gl_FragColor = vec4(vec3(dot(color.rgb, vec3(0.2125, 0.7154, 0.0721))), color.a);"));
        }
    }

    static class SepiaFilter extends GPUImageFilter {
        SepiaFilter() {
            // Each output channel is a different weighted sum of the input. For white input the
            // rows give 1.351, 1.203 and 0.937, so min clamps the first two to 1.0.
            super(NO_FILTER_VERTEX_SHADER, colorShader("gl_FragColor = vec4(min(vec3(1.0), vec3(" +
                    "dot(color.rgb, vec3(0.393, 0.769, 0.189)), dot(color.rgb, vec3(0.349, 0.686, 0.168)), " +
                    "dot(color.rgb, vec3(0.272, 0.534, 0.131)))), color.a);"));
        }
    }

    static class InvertFilter extends GPUImageFilter {
        InvertFilter() {
            // Each colour channel is mirrored, so a red of 0.2 becomes 0.8; alpha is unchanged.
            super(NO_FILTER_VERTEX_SHADER, colorShader("gl_FragColor = vec4(1.0 - color.rgb, color.a);"));
        }
    }

    static class VignetteFilter extends GPUImageFilter {
        VignetteFilter() {
            super(NO_FILTER_VERTEX_SHADER, colorShader("gl_FragColor = vec4(color.rgb * smoothstep(0.75, 0.3, " +
                    "distance(textureCoordinate, vec2(0.5))), color.a);"));
        }
    }

    static class SharpenFilter extends GPUImage3x3ConvolutionFilter {
        SharpenFilter() {
            // The centre weight of 5 minus four neighbours at 1 sums to 1, so flat areas keep
            // their colour and only edges are boosted. For example, a uniform 0.5 region gives
            // 5*0.5 - 4*0.5 = 0.5.
            super(new float[] {
                    0.0f, -1.0f, 0.0f,
                    -1.0f, 5.0f, -1.0f,
                    0.0f, -1.0f, 0.0f
            });
        }
    }
}
