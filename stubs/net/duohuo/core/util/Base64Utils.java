// Stand-in replacement of the unavailable net.duohuo framework class Base64Utils (Base64 text encoding).
package net.duohuo.core.util;

public class Base64Utils {

    public static Encoder getEncoder() {
        return new Encoder();
    }

    public static class Encoder {
        /** Standard Base64 text, no line breaks. */
        public String encode(byte[] data) {
            return java.util.Base64.getEncoder().encodeToString(data);
        }
    }
}
