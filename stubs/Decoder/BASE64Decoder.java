// Stand-in for Decoder.BASE64Decoder (a copy of sun.misc's, not served): hands on to
// android.util.Base64, which skips line breaks as the original does.
package Decoder;

import android.util.Base64;

import java.io.IOException;

public class BASE64Decoder extends CharacterDecoder {
    @Override
    public byte[] decodeBuffer(String input) throws IOException {
        try {
            return Base64.decode(input, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
