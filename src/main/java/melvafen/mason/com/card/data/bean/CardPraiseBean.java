/*
 * Carries the praise wording as lists of strings under keys item1 to item7, item9, item12, item14
 * and item15. CardWordingJsonBean's praise field is of this type, so fastjson fills it when that
 * bean is parsed from card_wording.json. Each getter returns the stored list reference and each
 * setter replaces it. A list stays null until it is set or its key is present in the parsed JSON.
 */
package melvafen.mason.com.card.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID, so the runtime derives one from the class shape;
 * adding, removing or retyping a field changes that id and stops older serialized copies from
 * reading back.
 */
public class CardPraiseBean implements Serializable {
    /**
     * Fastjson maps JSON keys to these fields by name through the setters, so declaration order
     * does not matter. A JSON key such as item8, item10, item11 or item13 has no matching field
     * here and is not kept.
     */
    private List<String> item15;
    private List<String> item1;
    private List<String> item2;

    private List<String> item3;
    private List<String> item4;

    private List<String> item5;

    private List<String> item6;

    private List<String> item7;

    private List<String> item9;

    private List<String> item12;

    private List<String> item14;


    public List<String> getItem15() {
        return item15;
    }

    public void setItem15(List<String> item15) {
        this.item15 = item15;
    }

    public List<String> getItem1() {
        return item1;
    }

    public void setItem1(List<String> item1) {
        this.item1 = item1;
    }

    public List<String> getItem2() {
        return item2;
    }

    public void setItem2(List<String> item2) {
        this.item2 = item2;
    }

    public List<String> getItem3() {
        return item3;
    }

    public void setItem3(List<String> item3) {
        this.item3 = item3;
    }

    public List<String> getItem4() {
        return item4;
    }

    public void setItem4(List<String> item4) {
        this.item4 = item4;
    }

    public List<String> getItem5() {
        return item5;
    }

    public void setItem5(List<String> item5) {
        this.item5 = item5;
    }

    public List<String> getItem6() {
        return item6;
    }

    public void setItem6(List<String> item6) {
        this.item6 = item6;
    }

    public List<String> getItem7() {
        return item7;
    }

    public void setItem7(List<String> item7) {
        this.item7 = item7;
    }

    public List<String> getItem9() {
        return item9;
    }

    public void setItem9(List<String> item9) {
        this.item9 = item9;
    }

    public List<String> getItem12() {
        return item12;
    }

    public void setItem12(List<String> item12) {
        this.item12 = item12;
    }

    public List<String> getItem14() {
        return item14;
    }

    public void setItem14(List<String> item14) {
        this.item14 = item14;
    }
}
