// Stand-in for the entry base class of an unidentified index-bar library (obfuscated c.d.a.c.a_2, not served):
// an entry with a name and an index label (field b; b() gives it, and it is the entry's index letter).
package c.d.a.c;

public abstract class a_2 {
    protected String b;
    private String name;

    public abstract String b();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return b;
    }

    public String getFirstLetter() {
        return b();
    }
}
