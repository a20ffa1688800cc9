/*
 * Builds printer command bytes for a font. The boolean flags are packed into the print-mode byte,
 * and Spacing into the line-space byte, of a six-byte template; four lazily built presets supply
 * common settings.
 */
package dralenix.printing;

/**
 * Representing a font setting controoling the printer
 * 
 * Printer Control commands:
 * 27 51 n -- set the line space to n (0 to 255)
 * 27 33 n -- select the print mode from the bits of n
 */
public class FontSetting 
{    
    /**
     * Each instance returns this same array from GetControlCharacters, so a later call overwrites
     * bytes an earlier caller still holds.
     */
    private byte[] sel = {27, 51, 0, 27, 33, 0 };
    public int Spacing;
    public boolean b00;
    public boolean b01;
    public boolean b02;
    public boolean empasizedMode;
    public boolean doubleHeightMode;
    public boolean doubleWidthMode;
    public boolean deleteLineMode;
    public boolean underlineMode;
    
    public byte[] GetControlCharacters()
    {
        byte charCmdByte = 0x0;
        if( b00 ) charCmdByte |= 0x01;
        if( b01 ) charCmdByte |= 0x02;
        if( b02 ) charCmdByte |= 0x04;
        if( empasizedMode ) charCmdByte |= 0x08;
        if( doubleHeightMode ) charCmdByte |= 0x10;
        if( doubleWidthMode ) charCmdByte |= 0x20;
        if( deleteLineMode ) charCmdByte |= 0x40;
        if( underlineMode ) charCmdByte |= 0x80;
        // Only the low eight bits of Spacing are kept: 53 stays 53, while 300 becomes 44.
        sel[2] = (byte)Spacing;
        sel[5] = charCmdByte;
        return sel;
    }
    
    /**
     * Returns a new array on every call and ignores this instance's flags and Spacing.
     */
    public byte[] GetDefaultControlCharacters()
    {
        byte[] sel = {27, 51, 0, 29, 33, 1 };        
        return sel;
    }
    
    private static FontSetting defaultFont;
    private static FontSetting smallFont;
    private static FontSetting mediumFont;
    private static FontSetting largeFont;
    
    public static FontSetting GetDefaultFont() {
        if( defaultFont==null )
        {
            defaultFont = new FontSetting();
        }
        return defaultFont;
    }
    /**
     * Each preset is built on its first call and the same object is returned after that, so
     * changing its fields changes it for every later caller.
     */
    public static FontSetting GetSmallFont() {
        if( smallFont==null )
        {
            smallFont = new FontSetting();
            smallFont.empasizedMode = true;            
        }
        return smallFont;
    }
    public static FontSetting GetMediumFont() {
        if( mediumFont==null )
        {
            mediumFont = new FontSetting();
            mediumFont.empasizedMode = true;
            mediumFont.doubleHeightMode = true;
        }
        return mediumFont;
    }
    public static FontSetting GetLargeFont() {
        if( largeFont==null )
        {
            largeFont = new FontSetting();
            // Here the mode byte works out to 0x02|0x10|0x20 = 0x32 (50), with a line space of 53;
            // the medium preset gives 0x08|0x10 = 0x18.
            largeFont.Spacing = 50+3;
            largeFont.b01 = true;            
            largeFont.doubleWidthMode = true;
            largeFont.doubleHeightMode = true;
        }
        return largeFont;
    }
}
