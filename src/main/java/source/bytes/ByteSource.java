/*
 * Supplies a header and a body as separate byte arrays; either read can fail with
 * ByteSourceException.
 */
package source.bytes;

import errors.ByteSourceException;

public interface ByteSource {

    byte[] readHeader() throws ByteSourceException;

    byte[] readBody() throws ByteSourceException;

}
