package com.dortatec.business.widget.linechart

class YAxisMaxRender : com.dortatec.hichart.axis.a.MaxYAxis() {
    /**
     * Recomputes rangeTop as a rounded upper bound over the points of the lines whose getGravity() equals getGravity().
     */
    override fun computeRange() {
        rangeBottom = 0f
        var max = Int.MIN_VALUE
        var line: com.dortatec.hichart.a.Line
        var point: com.dortatec.hichart.a.DataPoint
        for (i in getLines()) {
            line = i
            if (line.getGravity() == getGravity()) {

                for (j in line) {
                    point = j
                    if (point.y > max) {
                        max = (point.y).toInt()
                    }
                }
            }
        }

        val xCount = getLabelCount() -1

        // With no points, max stays at Int.MIN_VALUE, so the bound falls back to rangeBottom + xCount.
        if (max <= rangeBottom) {
            max = rangeBottom.toInt() + xCount
        }


        val divisor: Int

        if (max > 100) {
            divisor = 100
        } else if (max <= 10) {
            divisor = 1
        } else {
            divisor = 10
        }

        var chunk = max / divisor
        chunk += (chunk * getTopSpace()).toInt()
        // This always moves to the next multiple of xCount strictly above the value. With xCount
        // 4, chunk 3 becomes 4 and chunk 4 becomes 8. For max 250 and a zero getTopSpace(), chunk is 2,
        // then 4, so rangeTop = 400.
        chunk += (xCount - chunk % xCount)

        rangeTop = chunk * divisor

        if (rangeTop < rangeBottom + 1 * xCount) {
            rangeTop = (rangeBottom + 1 * xCount).toInt()
        }
    }
}
