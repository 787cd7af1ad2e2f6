// Stand-in for Tencent stat (com.tencent.stat, not on Maven Central): the error of a failed start.
package com.tencent.stat;

public class MtaSDkException extends Exception {

    public MtaSDkException(String message) {
        super(message);
    }
}
