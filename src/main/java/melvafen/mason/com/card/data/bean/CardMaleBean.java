package melvafen.mason.com.card.data.bean;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * The "male" lines of card_wording.json: what a man's card says when he is near, when he shares
 * interests, and otherwise.
 */
@Getter
@Setter
public class CardMaleBean implements Serializable {
    private List<String> near;
    private List<String> hobby;
    private List<String> other;
}
