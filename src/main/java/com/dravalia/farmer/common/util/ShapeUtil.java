/*
 * Builds GradientDrawable backgrounds in code and sets them on a View: solid or outlined rounded
 * rectangles, ovals, and two- or three-color linear gradients. Each method creates a new drawable,
 * so a call replaces the view's whole background rather than adjusting the previous one. Colors
 * come either as int color values or as strings parsed by Color.parseColor. Every method wraps its
 * work in a catch-all, so a bad color string or a null view leaves the background unchanged and
 * raises no error.
 */
package com.dravalia.farmer.common.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShapeUtil {
    /**
     * 有填充色的圆角矩形
     */
    public static void shapeRect(View view, int radius, String colorString) {
        // radius is in pixels and applies to all four corners. The color string is parsed before
        // setBackground, so an unparseable value aborts before the view is touched.
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setColor(Color.parseColor(colorString));
            view.setBackground(gradientDrawable);
        } catch (Exception e) {

        }
    }

    /**
     * Same as the string version but takes a resolved color int, so no parsing step can fail.
     */
    public static void shapeRect(View view, int radius, int color) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setColor(color);
            view.setBackground(gradientDrawable);
        } catch (Exception e) {

        }
    }

    /**
     * Sets only the shape and corner radius, with no fill color and no stroke.
     */
    public static void shapeRect(View view, int radius) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(radius);
            view.setBackground(gradientDrawable);
        } catch (Exception e) {

        }
    }

    /**
     * radius follows GradientDrawable's corner layout: eight values, an x and y radius for each
     * corner in the order top-left, top-right, bottom-right, bottom-left.
     */
    public static void shapeRect(View view, float[] radius, String colorString) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadii(radius);
            gradientDrawable.setColor(Color.parseColor(colorString));
            view.setBackground(gradientDrawable);
        } catch (Exception e) {

        }
    }

    /**
     * 椭圆
     */
    public static void shapeOval(View view, int radius, String colorString) {
        // Corner radius is honored only for RECTANGLE shapes, so the radius here has no visible
        // effect. The view's bounds alone decide the ellipse, which is a circle only for a square
        // view.
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setColor(Color.parseColor(colorString));
            view.setBackground(gradientDrawable);
        } catch (Exception e) {

        }
    }

    /**
     * Int-color variant of the oval above.
     */
    public static void shapeOval(View view, int radius, int color) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setColor(color);
            view.setBackground(gradientDrawable);
        } catch (Exception e) {

        }
    }


    /**
     * Outline only: a 1-pixel stroke in the parsed color, with no fill color set.
     */
    public static void shapeRectStroke(View view, int radius, String color) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setStroke(1, Color.parseColor(color));
            view.setBackground(gradientDrawable);
        } catch (Exception e) {
        }
    }

    /**
     * strokeWidth is in pixels, as setStroke takes it.
     */
    public static void shapeRectStroke(View view, int radius, int strokeWidth, String color) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setStroke(strokeWidth, Color.parseColor(color));
            view.setBackground(gradientDrawable);
        } catch (Exception e) {
        }
    }

    public static void shapeRectStroke(View view, int radius, int strokeWidth, int color) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setStroke(strokeWidth, color);
            view.setBackground(gradientDrawable);
        } catch (Exception e) {
        }
    }

    /**
     * Int-color outline at the fixed width of 1 pixel.
     */
    public static void shapeRectStroke(View view, int radius, int color) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setStroke(1, color);
            view.setBackground(gradientDrawable);
        } catch (Exception e) {
        }
    }


    /**
     * Fill and stroke together. Both strings are parsed before setBackground, so if either one is
     * invalid, nothing is applied.
     */
    public static void shapeRectStroke(View view, int radius, int strokeWidth, String strokeColor, String fillColor) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(Color.parseColor(fillColor));
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
            view.setBackground(gradientDrawable);
        } catch (Exception e) {
        }
    }

    /**
     * Same as above but with per-corner radii in the eight-value order described for shapeRect.
     */
    public static void shapeRectStroke(View view, float[] radius, int strokeWidth, String strokeColor, String fillColor) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColor(Color.parseColor(fillColor));
            gradientDrawable.setCornerRadii(radius);
            gradientDrawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
            view.setBackground(gradientDrawable);
        } catch (Exception e) {
        }
    }


    /**
     * Which corners are rounded depends on orientation: TOP_BOTTOM rounds only the top two,
     * BOTTOM_TOP only the bottom two, and LEFT_RIGHT all four. Any other orientation leaves every
     * corner square because radius is never applied.
     */
    public static void shapeRectShadow(View view, String start_color, String end_color, int radius, GradientDrawable.Orientation orientation) {
        try {
            int[] linear_flow = new int[]{Color.parseColor(start_color), Color.parseColor(end_color)};//渐变开始颜色，渐变结束颜色
            GradientDrawable gradientDrawable = new GradientDrawable(orientation, linear_flow);//线性渐变
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//线性渐变

            if (orientation == GradientDrawable.Orientation.TOP_BOTTOM) {
                // Example with radius 8: {8,8,8,8,0,0,0,0} gives x and y radii of 8 to top-left
                // and top-right, and 0 to bottom-right and bottom-left.
                gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            }
            if (orientation == GradientDrawable.Orientation.BOTTOM_TOP) {
                gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
            }
            if (orientation == GradientDrawable.Orientation.LEFT_RIGHT) {
                gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            }

            view.setBackground(gradientDrawable);
        } catch (Exception e) {
        }
    }

    /**
     * Three-stop version: with no positions given, the center color sits midway between start and
     * end. Corner handling by orientation is the same as in the two-color version.
     */
    public static void shapeRectShadow(View view, String start_color, String center_color, String end_color, int radius, GradientDrawable.Orientation orientation) {
        try {
            int[] linear_flow = new int[]{Color.parseColor(start_color), Color.parseColor(center_color), Color.parseColor(end_color)};//渐变开始颜色，中间颜色，渐变结束颜色
            GradientDrawable gradientDrawable = new GradientDrawable(orientation, linear_flow);//线性渐变
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//线性渐变

            if (orientation == GradientDrawable.Orientation.TOP_BOTTOM) {
                gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            }
            if (orientation == GradientDrawable.Orientation.BOTTOM_TOP) {
                gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
            }
            if (orientation == GradientDrawable.Orientation.LEFT_RIGHT) {
                gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            }

            view.setBackground(gradientDrawable);
        } catch (Exception e) {
        }
    }


    /**
     * No corner radius is set, so the result is a square-cornered gradient in the given direction.
     */
    public static void shapeRectShadow(View view, String start_color, String end_color, GradientDrawable.Orientation orientation) {
        try {
            int[] linear_flow = new int[]{Color.parseColor(start_color), Color.parseColor(end_color)};//渐变开始颜色，渐变结束颜色
            // The constructor's orientation sets the gradient direction; for example, TOP_BOTTOM
            // puts start_color at the top edge and end_color at the bottom.
            GradientDrawable gradientDrawable = new GradientDrawable(orientation, linear_flow);//线性渐变

            view.setBackground(gradientDrawable);
        } catch (Exception e) {
        }
    }

    /**
     * The mixed-type overloads let one end be a parsed string and the other a color int; only the
     * string end can fail to parse.
     */
    public static void shapeRectShadow(View view, String start_color, int end_color, GradientDrawable.Orientation orientation) {
        try {
            int[] linear_flow = new int[]{Color.parseColor(start_color), end_color};//渐变开始颜色，渐变结束颜色
            GradientDrawable gradientDrawable = new GradientDrawable(orientation, linear_flow);//线性渐变
            view.setBackground(gradientDrawable);
        } catch (Exception e) {
        }
    }

    public static void shapeRectShadow(View view, int start_color, String end_color, GradientDrawable.Orientation orientation) {
        try {
            int[] linear_flow = new int[]{start_color, Color.parseColor(end_color)};//渐变开始颜色，渐变结束颜色
            GradientDrawable gradientDrawable = new GradientDrawable(orientation, linear_flow);//线性渐变
            view.setBackground(gradientDrawable);
        } catch (Exception e) {
        }
    }

    public static void shapeRectShadow(View view, int start_color, int end_color, GradientDrawable.Orientation orientation) {
        try {
            int[] linear_flow = new int[]{start_color, end_color};//渐变开始颜色，渐变结束颜色
            GradientDrawable gradientDrawable = new GradientDrawable(orientation, linear_flow);//线性渐变
            view.setBackground(gradientDrawable);
        } catch (Exception e) {
        }
    }


    /**
     * Solid single-color fill with per-corner radii, in the eight-value order described for
     * shapeRect.
     */
    public static void setShapeColor(View view, String color, float[] corners) {
        try {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//线性渐变
            gradientDrawable.setCornerRadii(corners);
            gradientDrawable.setColor(Color.parseColor(color));
            view.setBackground(gradientDrawable);
        } catch (Exception e) {
        }
    }

    /**
     * Always runs left to right, with caller-supplied corner radii instead of the
     * orientation-based rounding used by the other gradient overloads.
     */
    public static void shapeRectShadow(View view, String start_color, String end_color, float[] corners) {
        try {
            int[] linear_flow = new int[]{Color.parseColor(start_color), Color.parseColor(end_color)};//从左到右，渐变开始颜色，渐变结束颜色
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, linear_flow);//线性渐变
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//线性渐变
            gradientDrawable.setCornerRadii(corners);
            view.setBackground(gradientDrawable);
        } catch (Exception e) {
        }
    }
}
