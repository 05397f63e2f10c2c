// Stand-in for the Decoder.* Base64 classes (a copy of sun.misc's, not served): decoding hands on
// to android.util.Base64.
package Decoder;

import java.io.IOException;

public abstract class CharacterDecoder {
    public abstract byte[] decodeBuffer(String input) throws IOException;
}
