package com.lantalio.zhs.application;

/**
 * 常量
 */

public class MainConstant {
    //图片文件路径
    public static final String PIC_PATH = "pic_path";
    //图片在列表中的位置
    public static final String POSITION = "position";
    //请求码
    public static final int REQUEST_CODE_MAIN = 10;
    //添加图片的结果码
    public static final int RESULT_CODE_PLUS_IMG = 11;
    //图片最大个数
    public static final int MAX_SELECT_PIC_NUM = 5;
}
