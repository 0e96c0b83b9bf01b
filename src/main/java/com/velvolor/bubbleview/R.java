package com.velvolor.bubbleview;

public final class R {

  private R() {}

  public static final class attr {

    private attr() {}

    public static final int bubbleview_maxSpeed = 2130968713;

    public static final int bubbleview_minSpeed = 2130968714;

    public static final int bubbleview_padding = 2130968715;
  }

  public static final class styleable {

    private styleable() {}

    public static final int bubbleview_BubbleLayout_bubbleview_maxSpeed = 0;

    public static final int bubbleview_BubbleLayout_bubbleview_minSpeed = 1;

    public static final int bubbleview_BubbleLayout_bubbleview_padding = 2;

    public static final int[] bubbleview_BubbleLayout = {
      0x7f040089, 0x7f04008a, 0x7f04008b
    };
  }
}
