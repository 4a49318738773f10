/*
 * Counter pairing a language with a count that add shifts and returns; compareTo subtracts this
 * count from the other's, so sorting puts higher counts first.
 */
package pl.welrelix.dlibra.metadata.attributes;

class LangCount implements Comparable<LangCount> {

    int val;
    String lang;

    public LangCount(int val, String lang) {
        this.val = val;
        this.lang = lang;
    }

    public int add(int offset) {
        val = val + offset;
        return val;
    }

    public int getVal() {
        return val;
    }

    @Override
    public int compareTo(LangCount o) {
        return o.getVal() - val;
    }

    public String getLang() {
        return lang;
    }
}
