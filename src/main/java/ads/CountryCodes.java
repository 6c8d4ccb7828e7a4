/*
 * Mutable holder for a country's two-letter, three-letter and numeric codes, starting from the
 * defaults on its field line; the setters accept any string, null included, without checking it.
 */
package ads;

public class CountryCodes {


    private String alpha2="US",alpha3="USA",numericCode="1";

    public String getAlpha2()
    {
        return alpha2;
    }

    public String getAlpha3()
    {
        return alpha3;
    }

    public String getNumericCode()
    {
        return numericCode;
    }

    public void setAlpha2(String code)
    {
        this.alpha2=code;
    }
    public void setAlpha3(String code)
    {
        this.alpha3=code;
    }

    public void setNumericCode(String code)
    {
        this.numericCode=code;
    }
}
