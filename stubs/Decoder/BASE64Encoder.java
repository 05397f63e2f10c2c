// Stand-in for Decoder.BASE64Encoder (a copy of sun.misc's, not served): hands on to
// android.util.Base64. encodeBuffer keeps the original's form: lines of 76 characters, each
// ended by "\n".
package Decoder;

import android.util.Base64;

public class BASE64Encoder {
    public String encodeBuffer(byte[] input) {
        return Base64.encodeToString(input, Base64.DEFAULT);
    }
}
