package rs4;

import java.io.Serializable;

/**
 * The credential (card) types an RS4 reader's contactless front end is set to read. Passed in
 * Bundles and Intents, so it is Serializable.
 */
public class ContactlessConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean iso14443a;
    private boolean iso14443b;
    private boolean felica;
    private boolean iclass14443b;
    private boolean iclass15693;
    private boolean iso15693;
    private boolean prox;
    private boolean ble;
    private boolean configCards;

    public boolean isIso14443a() { return iso14443a; }
    public void setIso14443a(boolean enabled) { iso14443a = enabled; }
    public boolean isIso14443b() { return iso14443b; }
    public void setIso14443b(boolean enabled) { iso14443b = enabled; }
    public boolean isFelica() { return felica; }
    public void setFelica(boolean enabled) { felica = enabled; }
    public boolean isIclass14443b() { return iclass14443b; }
    public void setIclass14443b(boolean enabled) { iclass14443b = enabled; }
    public boolean isIclass15693() { return iclass15693; }
    public void setIclass15693(boolean enabled) { iclass15693 = enabled; }
    public boolean isIso15693() { return iso15693; }
    public void setIso15693(boolean enabled) { iso15693 = enabled; }
    public boolean isProx() { return prox; }
    public void setProx(boolean enabled) { prox = enabled; }
    public boolean isBle() { return ble; }
    public void setBle(boolean enabled) { ble = enabled; }
    public boolean isConfigCards() { return configCards; }
    public void setConfigCards(boolean enabled) { configCards = enabled; }
}
