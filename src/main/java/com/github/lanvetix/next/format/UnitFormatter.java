/*
 * Formats a number as amounts of named units, for example a byte count shown in KB and MB.
 * withBaseUnit creates the first unit, and addUnit chains larger units whose size is the previous
 * size times a step. The constructor leaves the unit list empty, so withBaseUnit must come before
 * addUnit or format. With one unit, format prints a decimal quotient; with several, it breaks the
 * value down from the largest unit to the smallest.
 */
package com.github.lanvetix.next.format;

import java.util.ArrayList;
import java.util.List;

/**
 * 带单位的格式化工具.
 * 例如：文件尺寸格式化，小数点处理.
 */
public class UnitFormatter {

    private final List<Unit> units;
    private String separator;
    private int precision;
    private boolean showDecimals;

    /**
     * 定义单位基准
     * @param symbol 单位名称. e.g.: KB
     * @param step 基准单位的大小: 1KB = 1024Byte
     * @return UnitFormatter
     */
    public static UnitFormatter withBaseUnit(String symbol, int step){
        UnitFormatter formatter = new UnitFormatter();
        // The base unit's size equals its step, so withBaseUnit("KB", 1024) makes 2048 format as
        // "2KB".
        formatter.units.add(new Unit(symbol, step, step));
        return formatter;
    }

    public UnitFormatter() {
        this.units = new ArrayList<>();
        this.separator = "";
        this.precision = 3;
        this.showDecimals = false;
    }

    /**
     * 设置小数点精度.保留N位小数。<br/>
     * 默认为：3位小数
     * @param precision 精度值。例如为1，则保留1位小数.
     * @return this
     */
    public UnitFormatter setPrecision(int precision) {
        this.precision = precision;
        return this;
    }

    /**
     * 对被格式化数字进行格式化
     * @param value 带格式化数字. e.g.: 1024Byte
     * @return 格式化之后的字符串信息. e.g.: 1KB
     */
    public String format(double value){
        // Zero returns early with the base symbol, for example "0KB".
        if(value == 0){
            return "0" + units.get(0).symbol;
        }
        int size = units.size();
        int maxIndex = size - 1;
        if(maxIndex == 0) {
            return formatSingleUnit(value);
        }else{
            return formatMultiUnits(value, maxIndex);
        }
    }

    /**
     * 添加带值单位类型
     * @param symbol 单位名称. e.g.: M
     * @param step 与前一单位的换算系数. e.g.: 1024
     * @return this
     */
    public UnitFormatter addUnit(String symbol, int step){
        Unit preUnit = units.get(units.size() - 1);
        // Sizes build on each other: after KB with size 1024, addUnit("MB", 1024) gives MB a size
        // of 1048576.
        units.add(new Unit(symbol, preUnit.size * step, step));
        return this;
    }

    private String formatSingleUnit(double value){
        StringBuilder sb = new StringBuilder();
        sb.append(value < 0 ? "-" : "");
        value = Math.abs(value);
        Unit unit = units.get(0);
        double product = value / (double)unit.size;
        long internal = (long)product;
        // A whole quotient prints with no decimals: 2048 with KB gives "2KB", while 1536 gives 1.5
        // and is printed as "1.500KB" at the default precision of 3.
        if(product == internal && !showDecimals){
            sb.append(internal);
        }else{
            // The pattern is built from precision, so 3 becomes "%.3f".
            sb.append(String.format("%."+ precision+"f", product));
        }
        sb.append(unit.symbol);
        return sb.toString();
    }

    private String formatMultiUnits(double value, int maxIndex){
        StringBuilder sb = new StringBuilder();
        sb.append(value < 0 ? "-" : "");
        value = Math.abs(value);
        Unit unit;
        // Greedy from the largest unit down. With KB and MB and the value 1049600, MB takes 1,
        // which leaves 1024, and KB takes 1, giving "1MB" + separator + "1KB".
        for(int i = maxIndex;i >= 0;i --) {
            unit = units.get(i);
            // The cast truncates, so only whole units are counted and the fraction stays in value
            // for smaller units.
            int step = (int)(value / (double)unit.size);
            if(step > 0){
                sb.append(step).append(unit.symbol);
                value -= step * unit.size;
                if(i > 0 && value != 0){
                    sb.append(separator);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Holds a unit's symbol, its size measured in the raw value, and its factor relative to the
     * previous unit.
     */
    private static class Unit{

        final String symbol;

        final long size;

        final long step;

        Unit(String _symbol, long _size, long _step) {
            this.symbol = _symbol;
            this.size = _size;
            this.step = _step;
        }

    }
}
