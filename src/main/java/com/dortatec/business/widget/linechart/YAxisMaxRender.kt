package com.dortatec.business.widget.linechart

class YAxisMaxRender : com.dortatec.hichart.axis.a.c() {
    /**
     * Recomputes d as a rounded upper bound over the points of the lines whose d() equals h().
     */
    override fun a() {
        c = 0f
        var max = Int.MIN_VALUE
        var line: com.dortatec.hichart.a.c
        var point: com.dortatec.hichart.a.b
        for (i in g()) {
            line = i
            if (line.d() == h()) {

                for (j in line) {
                    point = j
                    if (point.b > max) {
                        max = (point.b).toInt()
                    }
                }
            }
        }

        val xCount = b() -1

        // With no points, max stays at Int.MIN_VALUE, so the bound falls back to c + xCount.
        if (max <= c) {
            max = c.toInt() + xCount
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
        chunk += (chunk * i()).toInt()
        // This always moves to the next multiple of xCount strictly above the value. With xCount
        // 4, chunk 3 becomes 4 and chunk 4 becomes 8. For max 250 and a zero i(), chunk is 2, then
        // 4, so d = 400.
        chunk += (xCount - chunk % xCount)

        d = chunk * divisor

        if (d < c + 1 * xCount) {
            d = (c + 1 * xCount).toInt()
        }
    }
}
