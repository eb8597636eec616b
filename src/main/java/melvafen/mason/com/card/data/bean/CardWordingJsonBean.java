package melvafen.mason.com.card.data.bean;

import com.alibaba.fastjson.JSONObject;
import com.billy.cc.core.component.CC;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Loads the card wording once, as a process-wide object built from the card_wording.json asset,
 * and exposes it through a static getter. The object holds praise, male and female sections that
 * fastjson fills from the JSON keys of the same names. init runs at class load and can be called
 * again to reload; each call replaces the shared instance.
 */
public class CardWordingJsonBean {

    private CardPraiseBean praise;
    private CardMaleBean male;
    private CardFemaleBean female;

    public CardPraiseBean getPraise() {
        return praise;
    }

    public void setPraise(CardPraiseBean praise) {
        this.praise = praise;
    }

    public CardMaleBean getMale() {
        return male;
    }

    public void setMale(CardMaleBean male) {
        this.male = male;
    }

    public CardFemaleBean getFemale() {
        return female;
    }

    public void setFemale(CardFemaleBean female) {
        this.female = female;
    }

    /**
     * Holds the parsed wording shared by all callers; it is replaced on each init call or setter
     * call.
     */
    private static CardWordingJsonBean cardWordingJsonBean ;

    static {
        // Runs on first use of the class, so CC.getApplication() must already return the
        // application by then, or opening the asset fails.
        CardWordingJsonBean.init();
    }

    public static CardWordingJsonBean getCardWordingJsonBean() {
        return cardWordingJsonBean;
    }

    public static void setCardWordingJsonBean(CardWordingJsonBean cardWordingJsonBean) {
        CardWordingJsonBean.cardWordingJsonBean = cardWordingJsonBean;
    }

    public static void init() {
        InputStreamReader inputStreamReader;
        try {
            // The asset is decoded as UTF-8; if opening fails, the exception is only printed.
            InputStream is = CC.getApplication().getAssets().open(("card_wording.json"));
            inputStreamReader = new InputStreamReader(is, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            inputStreamReader = null;
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        try {
            String line;
            // Lines are appended without their line breaks; JSON does not allow raw line breaks
            // inside strings, so the parsed result is the same.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String resJson = sb.toString();
        // Parses whatever text was read, even after a read error partway through, and publishes it
        // as the shared instance.
        CardWordingJsonBean.setCardWordingJsonBean(JSONObject.parseObject(resJson,  CardWordingJsonBean.class));
    }
}
