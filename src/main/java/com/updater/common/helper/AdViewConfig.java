package com.updater.common.helper;

/**
 * The ad settings of the last row read from the adview table, one field per column.
 */
public class AdViewConfig {
    public static String column0, column1, column2, column3, column4, column5, column6, column7, column8, column9;
    public static String column10, column11, column12, column13, column14, column15, column16, column17, column18, column19;
    public static String column20, column21, column22, column23, column24, column25, column26, column27, column28, column29;
    public static String column30, column31, column32, column33, column34, column35, column36, column37, column38, column39;
    public static String column40, column41, column42, column43, column44, column45, column46, column47, column48, column49;
}
