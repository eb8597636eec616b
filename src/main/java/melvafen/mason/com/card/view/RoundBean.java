package melvafen.mason.com.card.view;

import lombok.Getter;
import lombok.Setter;

/** One ring of the searching waves: it starts opaque at the centre, then grows and fades. */
@Getter
@Setter
public class RoundBean {
    private int alpha = 255;
    private int radius;
}
