package melvafen.mason.com.card.data.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The "female" lines of card_wording.json: what a woman's card says when she is near, when she is
 * popular, when she shares interests, and otherwise.
 */
@Getter
@Setter
public class CardFemaleBean implements Serializable {
    private List<String> near;
    private List<String> hot;
    private List<String> hobby;
    private List<String> other;
}
