/*
 * Message identifier that hands its Long value straight to the Id superclass.
 */
package pl.welrelix.dlibra.message;

import pl.welrelix.dlibra.common.Id;

public class MessageId extends Id {
    private static final long serialVersionUID = -3909322951838705880L;

    public MessageId(Long id) {
        super(id);
    }
}
