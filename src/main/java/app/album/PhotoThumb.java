/*
 * Describes one cell of a three-column thumbnail grid by row, column and flag bits, and draws it
 * using frame images and a cell size shared by every instance. A cell index i maps to row i / 3
 * and column i % 3, and 3 * row + column recovers it; draw uses that value as the frame number and
 * removeFromList uses it to match entries. decodeList builds the cell list from a byte buffer
 * whose count sits at offset 10. clears resets the shared sizes and images.
 */
package app.album;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PhotoThumb
{

    public static int cellWidth;
    public static int cellHeight;
    public static int padding;
    public static Image selectedFrame;
    public static Image normalFrame;
    /**
     * Row and column of -1 mark an empty cell that draw skips.
     */
    public byte row;
    public byte column;
    /**
     * Bit 1 raises the cell by 10 pixels; bits 4 and 2 choose the border colour, with bit 4
     * checked first.
     */
    public byte flags;

    static
    {
        Static.regClass(33);
        cinitclone();
    }

    /**
     * Index -1 gives an empty cell; otherwise, e.g., index 7 gives row 2 and column 1.
     */
    public PhotoThumb(byte index)
    {
        if(index == -1)
        {
            row = -1;
            column = -1;
        } else
        {
            row = (byte)(index / 3);
            column = (byte)(index % 3);
        }
        flags = 0;
    }

    public PhotoThumb(byte row, byte column, byte flags)

    {
        this.row = row;
        this.column = column;
        this.flags = flags;
    }

    /**
     * The byte at offset 10 is the count and the following bytes are cell indexes, e.g. buff[10] =
     * 2 reads buff[11] and buff[12]; a null buffer or one of 10 bytes or fewer gives an empty
     * vector, and a negative count byte adds nothing.
     */
    public static Vector decodeList(byte buff[], int i)

    {
        Vector temp = new Vector();
        if(buff != null && buff.length > 10)
        {
            int total = buff[10];
            for(int j = 0; j < total; j++)
                temp.addElement(new PhotoThumb(buff[10 + 1 + j]));

        }
        return temp;
    }

    public final void draw(Graphics graphics, int x, int y, boolean upright, boolean selected, boolean valid)

    {
        // Returns without drawing for the empty cell made from index -1.
        if(row < 0 && column < 0)
            return;
        int frameId = 3 * row + column;
        if((flags & 1) == 1)
            y -= 10;
        graphics.setColor(0xffffff);
        // Upright cells use cellWidth by cellHeight; otherwise the two swap and the rotated frame
        // is drawn. A selected cell gets a plain rectangle and returns before the flag-coloured
        // border.
        if(upright)
        {
            graphics.fillRoundRect(x, y, cellWidth - 1, cellHeight - 1, 4, 4);
            Bounds.drawFrame(graphics, x, y, 20, selectedFrame, frameId, 25);
            if(selected)
            {
                if(valid)
                    graphics.setColor(65280);
                else
                    graphics.setColor(0xff0000);
                graphics.drawRect(x, y, cellWidth - 1, cellHeight - 1);
                return;
            }
            if((flags & 4) == 4)
            {
                if(valid)
                    graphics.setColor(65280);
                else
                    graphics.setColor(0xff5577);
            } else
            if((flags & 2) == 2)
                graphics.setColor(0xff00ff);
            else
                graphics.setColor(0x606060);
            graphics.drawRoundRect(x, y, cellWidth - 1, cellHeight - 1, 4, 4);
        } else
        {
            // width and height swap when not upright
            graphics.fillRoundRect(x, y, cellHeight - 1, cellWidth - 1, 4, 4);
            Bounds.drawRotatedFrame(graphics, x, y, 20, normalFrame, frameId, 25);
            if(selected)
            {
                graphics.setColor(0xff0000);
                graphics.drawRect(x, y, cellHeight - 1, cellWidth - 1);
                return;
            }
            if((flags & 4) == 4)
                graphics.setColor(65280);
            else
            if((flags & 2) == 2)
                graphics.setColor(0xff00ff);
            else
                graphics.setColor(0x606060);
            graphics.drawRoundRect(x, y, cellHeight - 1, cellWidth - 1, 4, 4);
        }
    }

    public static boolean removeFromList(PhotoThumb thumbnail, Vector photoList)

    {
        int size = photoList.size();
        for(int i = 0; i < size; i++)
        {
            PhotoThumb temp = (PhotoThumb)photoList.elementAt(i);
            // Cells match by index 3 * row + column; only the first match loses its flags and is
            // removed, and false means no entry had that index.
            if(3 * thumbnail.row + thumbnail.column == 3 * temp.row + temp.column)
            {
                temp.flags = 0;
                photoList.removeElementAt(i);
                return true;
            }
        }

        return false;
    }

    public static void cinitclone()

    {
    }

    /**
     * Zeroes the shared size values and releases both frame images.
     */
    public static void clears()

    {
        cellWidth = 0;
        cellHeight = 0;
        padding = 0;
        selectedFrame = null;
        normalFrame = null;
    }

}
