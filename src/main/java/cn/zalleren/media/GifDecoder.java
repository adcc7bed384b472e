/*
 * Decodes frames of a GIF held in a byte array into ARGB_8888 Bitmaps, reading strictly forward.
 * The first getFrame call checks the signature and reads the screen descriptor and global color
 * table; later calls continue from the same position. getFrame then walks the block stream.
 * Extension blocks go to readGraphicControl, which records a transparent index for the next frame.
 * Image descriptors set the frame size, local table and interlace flag before decodeFrame runs the
 * LZW decoder. All readers share the cursor dataPosition and the scratch array block, so calls
 * must follow stream order.
 */
package cn.zalleren.media;

import android.graphics.Bitmap;

/** This class reads GIF animations 
 *  
 */   
public class GifDecoder {   
    //LZW Decoder   
    private boolean endOfData;   
    /**
     * Bit reader state: blockIndex and blockSize track the current data sub-block in block, and
     * bitBuffer and bitCount hold the bits not yet consumed.
     */
    private int blockIndex, blockSize;   
    private long bitBuffer;   
    private int bitCount;   
    /**
     * Row step and starting row for each of the four interlace passes.
     */
    private static final int[] INTERLACE_INCREMENT = new int[] { 8, 8, 4, 2 };   
    private static final int[] INTERLACE_OFFSET = new int[] { 0, 4, 2, 1 };   
    byte[] data;   
    int dataLength;   
    int dataPosition;   
    /**
     * Index of the last decoded frame; -1 means the header hasn't been read yet.
     */
    private int frameIndex = -1;   
    /**
     * Scratch for readBlock; 280 slots hold the largest 255-byte data sub-block.
     */
    private int block[] = new int[280]; 
  
    /**
     * Set by a graphic control extension and consumed by the next decodeFrame.
     */
    private int transparentIndex = -1;   
    private int colorTableSize = 0;   
    private boolean hasGlobalColorTable = false;   
    private int globalColorTable[] = null;   
    private int width = 0, height = 0;   
    private int localColorTableSize = 0;   
    private boolean hasLocalColorTable = false;   
    private boolean interlaced = false;   
    private int localColorTable[] = null;   
    /**
     * Frame number that next decodes; only advance moves it.
     */
    int frameCounter = 0;   
      
    public GifDecoder(byte[] imageData) {   
        data = imageData;   
        dataLength = this.data.length;   
        dataPosition = 0;   
    }   
      
    /**
     * Combines two bytes little-endian, e.g. a = 0x40 and b = 0x01 give 320.
     */
    private static final int toShort(int a, int b) {   
        return (b << 8) | a;   
    }   
      
    private boolean readColorTable(int numColors, boolean globalTable) {   
        int[] colorTable = new int[numColors];   
        for(int i=0; i<numColors; i++) {   
            if(!readBlock(3)) {   
                return false;   
            }   
            // Three bytes become an opaque ARGB color, e.g. 255, 0, 0 gives 0xFFFF0000.
            colorTable[i] = block[0] << 16 | block[1] << 8 | block[2] | 0xFF000000;   
        }   
        if(globalTable) {   
            globalColorTable = colorTable;   
        } else {   
            localColorTable = colorTable;   
        }   
        return true;   
    }   
      
    /**
     * Returns the next numBits-bit code, least significant bits first, refilling from data
     * sub-blocks through readBlockSize. Example: with 3-bit codes and the byte 0x8C, the first
     * code is 4 and 0x11 remains. If the data ends mid-code, the partial bits are returned once
     * and later calls return -1.
     */
    private int readBits(int numBits) {   
        while(bitCount < numBits) {   
            if(endOfData) {return -1;}   
            if(blockSize == 0) {   
                blockSize = readBlockSize();   
                blockIndex = 0;   
                if(blockSize <=0) { endOfData = true; break;}   
            }   
              
            // block holds the sub-block just loaded by readBlockSize, so no other readBlock call
            // may happen while a frame is being decoded.
            bitBuffer += block[blockIndex] << bitCount;   
            ++blockIndex;   
            bitCount += 8;   
            --blockSize;   
        }   
        int result = (int)bitBuffer & ((1 << numBits)-1);   
        bitBuffer >>= numBits;   
        bitCount -= numBits;   
          
        return result;   
    }   
      
    private static final boolean hasFlag(int value, int flag) {   
        return (value & flag) == flag;   
    }   
      
    /**
     * Copies numbytes bytes into block as values 0–255 and advances the cursor; when too little
     * data remains it changes nothing and returns false.
     */
    private boolean readBlock(int numbytes) {   
        if( (dataPosition + numbytes) < dataLength) {   
            for(int i=0; i<numbytes; i++) {   
                int v = data[dataPosition+i];   
                if(v < 0) v += 256;   
                block[i] = v;   
            }   
            dataPosition += numbytes;   
            return true;   
        }   
        return false;   
    }   
      
    /**
     * Decodes one image's LZW data into width × height pixels. A bad code or an early end returns
     * the bitmap built so far, with unwritten pixels left at 0, fully transparent. Null comes back
     * only for a missing size byte, a code size of 12 or more, an invalid size or a missing color
     * table.
     */
    private Bitmap decodeFrame() {   
        int imgWidth = width;   
        int imgHeight= height;   
        int pass = 0;   
          
        // dataBuffer and prefixBuffer are the suffix and prefix tables of the 4096-entry
        // dictionary; pixelStack holds one expanded string in reverse.
        int dataBuffer[] = new int[1 << 12];   
        int pixelStack[] = new int[1 << 13];   
        int prefixBuffer[] = new int[1 << 12];   
          
        if(!readBlock(1)) { return null; }   
        int dataSize = block[0];   
        if(dataSize >= 12) { return null; }   
        // The long product keeps a large width × height from overflowing before it is compared.
        if(width <= 0 || height <= 0 || (long)width * height > Integer.MAX_VALUE) { return null; }   
        int[] colorTable = globalColorTable;   
        if(hasLocalColorTable) {   
            colorTable = localColorTable;   
        }   
        if(colorTable == null) { return null; }   
        int[] pixels = new int[width * height];   
          
        // This frame's transparent entry goes into a copy, so the global table stays opaque for
        // later frames. The index applies to this frame only.
        if(transparentIndex >= 0 && transparentIndex < colorTable.length) {   
            colorTable = colorTable.clone();   
            colorTable[transparentIndex] = 0x00FFFFFF;   
        }   
        transparentIndex = -1;   
          
        //Initialize GIF data stream decoder.   
        int clear = 1 << dataSize;   
        // Example: a minimum code size of 8 gives clear code 256, end code 257, first free entry
        // 258 and 9-bit codes.
        int eoi = clear + 1;   
        int code_size = dataSize + 1;   
        int available = clear + 2;   
        int old_code = -1;   
        int first = -1;   
          
        //initialize the suffix table with the root codes   
        for(int code = 0; code < clear; code++){   
            // Codes below clear stand for a single color index.
            dataBuffer[code] = code;   
        }   
        // top counts pixels still waiting on pixelStack; a new code is read only when it is 0.
        int top = 0;   
        resetState();   
          
        int ypos = 0;   
          
        // decode GIF pixel stream, one image row per outer loop pass.   
        for(int row = 0; row < imgHeight; row++) {   
            int xpos = 0;   
            while(xpos < imgWidth) {   
                int code;   
                if (top == 0) {   
                    code = readBits(code_size);   
                    if (code < 0) {   
                        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);   
                    }   
                      
                    // A code above the next free entry can't be expanded, so decoding stops there.
                    if (code > available || code == eoi) {   
                        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);   
                    }   
                      
                    // A clear code resets the dictionary to its roots and the code width to
                    // dataSize + 1.
                    if (code == clear) {   
                        code_size = dataSize + 1;   
                        available = clear + 2;   
                        old_code = -1;   
                        continue;   
                    }   
                      
                    // The first code after a reset is emitted directly as one pixel and adds no
                    // entry.
                    if (old_code == -1) {   
                        pixelStack[top++] = dataBuffer[code];   
                        old_code = code;   
                        first = code;   
                        continue;   
                    }   
                    // sp: stack position while expanding the code, bi: code being expanded   
                    int sp;   
                    int bi;   
                    // A code not yet in the table stands for old_code's string plus that string's
                    // first pixel, so first goes at the bottom of the stack and old_code is
                    // expanded above it.
                    if (code == available) {   
                        sp = top + 1;   
                        pixelStack[top] = first;   
                        bi = old_code;   
                    } else {   
                        sp = top;   
                        bi = code;   
                    }   
                      
                    // Walks the prefix chain, pushing suffixes so that popping yields the string
                    // in order.
                    while (bi > clear) {   
                        pixelStack[sp] = dataBuffer[bi];   
                        bi = prefixBuffer[bi];   
                        sp++;   
                    }   
                      
                    // first becomes the string's first pixel; pushed last, it pops first and also
                    // ends the new entry.
                    first = dataBuffer[bi];   
                      
                    top = sp + 1;   
                    pixelStack[sp] = first;   
                      
                    // The table is full at 4096 entries; later codes still decode but add none.
                    if (available < 4096) {   
                        prefixBuffer[available] = old_code;   
                        dataBuffer[available] = first;   
                        ++available;   
                    }   
                    // Widens codes once the next free entry needs another bit, e.g. from 9 to 10
                    // bits when available reaches 512, never past 12 bits.
                    if (available >= 1 << code_size && available < 4096) {   
                        ++code_size;   
                    }   
                } else {   
                    // While pixels remain on the stack no code is read; setting code to old_code
                    // keeps old_code unchanged at the assignment below.
                    code = old_code;   
                }   
                  
                //Pop a pixel off the pixel stack.   
                --top;   
                int pi = pixelStack[top];   
                  
                if(pi < 0 || pi >= colorTable.length) {   
                    return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);   
                }   
                  
                // Pixels are written in runs: lastColor, runStart and colorLen describe the
                // current run, colorLen counting pixels after its first. A run is written out when
                // the color changes or the row ends; for row A A B B, the change at x 2 writes A
                // to 0–1 and the row end writes B to 2–3.
                if(xpos == 0) {   
                      
                    lastColor = colorTable[pi];   
                    runStart = 0;   
                    colorLen = 0;   
                    // A one-pixel row ends here, so its pixel is written directly.
                    if(xpos == imgWidth -1) {   
                        pixels[imgWidth * ypos] = lastColor;   
                    }   
                      
                } else {   
                    if(lastColor != colorTable[pi]) {   
                          
                        for(int i=runStart; i <= (runStart+ colorLen); i++) {   
                            int index = imgWidth * ypos + i;   
                            pixels[index] = lastColor;   
                        }   
                        colorLen = 0;   
                        lastColor = colorTable[pi];   
                        runStart = xpos;   
                        if(xpos == imgWidth -1) {   
                            int index = imgWidth * ypos + xpos;   
                            pixels[index] = colorTable[pi];   
                        }   
                          
                    } else {   
                          
                        colorLen ++;   
                        if(xpos == imgWidth -1) {   
                            for(int i=runStart; i <= (runStart+ colorLen); i++) {   
                                int index = imgWidth * ypos + i;   
                                pixels[index] = lastColor;   
                            }   
                        }   
                    }   
                }   
                xpos ++;   
                old_code = code;   
            }   
            // Interlaced rows fill in four passes; with 10 rows, pass 0 gives rows 0 and 8, pass 1
            // row 4, pass 2 rows 2 and 6, and pass 3 rows 1, 3, 5, 7 and 9.
            if(interlaced) {   
                ypos += INTERLACE_INCREMENT[pass];   
                while(ypos >= imgHeight) {   
                    pass ++;   
                    if(pass > 3) {   
                        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);   
                    }   
                    ypos = INTERLACE_OFFSET[pass];   
                }   
            } else {    
                ypos ++;   
            }   
        }   
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);   
    }   
      
    /**
     * Run state for decodeFrame's row writer, reset at the first pixel of each row.
     */
    int lastColor ;   
    int runStart;   
    int colorLen;   
    /**
     * blockSize 0 makes readBits load a new sub-block before taking bits.
     */
    private void resetState() {   
        bitCount = 0;   
        blockSize = 0;   
        bitBuffer = 0;   
        endOfData = false;   
        blockIndex = -1;   
    }   
      
    /**
     * Accepts only the six bytes "GIF87a" or "GIF89a".
     */
    private boolean checkMagic () {   
        if(! readBlock(6) ||   
            block[0] != 'G' ||   
            block[1] != 'I' ||   
            block[2] != 'F' ||   
            block[3] != '8' ||   
            (block[4] != '7' && block[4] != '9') ||   
            block[5] != 'a') {   
            return false;   
        }   
        return true;   
    }   
      
    private static final int MASK_GLOBALCOLORTABLE = 1 << 7;   
    private static final int MASK_HASTRANSPARENTCOLOR = 1;   
    private static final int MASK_INTERLACED = 1<<6;   
    private static final int MASK_HASLOCALCOLORTABLE = 1<<7;   
    /**
     * Only the packed byte is used: bits 0–2 give a table of 2 << n entries (7 gives 256), and bit
     * 7 says whether the table follows.
     */
    private boolean readScreenDescriptor() {   
        if(!readBlock(7)) {   
            return false;   
        }   
        final int packed = block[4];   
        colorTableSize = 2 << (packed & 7);   
        hasGlobalColorTable = hasFlag(packed, MASK_GLOBALCOLORTABLE);   
        globalColorTable = null;   
        if(hasGlobalColorTable && !readColorTable(colorTableSize, true)) {   
            return false;   
        }   
        return true;   
    }   
      
    /**
     * Bytes 0–3 are passed over; width and height come from bytes 4–7, and the packed byte gives
     * the local table flag, interlace flag and table size.
     */
    private boolean readImageDescriptor() {   
        if(!readBlock(9)) {   
            return false;   
        }   
        width = toShort(block[4], block[5]);   
        height = toShort(block[6], block[7]);   
        final int packed = block[8];   
        hasLocalColorTable = hasFlag(packed, MASK_HASLOCALCOLORTABLE);   
        localColorTableSize = 2<<(packed & 7);   
        interlaced = hasFlag(packed, MASK_INTERLACED);   
        localColorTable = null;   
        if(hasLocalColorTable && !readColorTable(localColorTableSize, false)) {   
            return false;   
        }   
        return true;   
    }   
      
    // extensionCode已经被读取   
    private boolean readGraphicControl() {   
        if(!readBlock(1)) {   
            return false;   
        }   
        // Label 249 is the graphic control extension; its 4-byte sub-block lands in block, with
        // flags in block[0] and the transparent index in block[3].
        switch(block[0]) {   
        case 249:
            if(readBlockSize() < 0) {   
                return true;   
            }   
            if( (block[0] & MASK_HASTRANSPARENTCOLOR) != 0) {   
                this.transparentIndex = block[3];   
            } else {   
                this.transparentIndex = -1;   
            }   
            break;   
        case 0xFE:   
        case 0xFF:   
        case 0x01:   
        default:   
            break;   
        }   
          
        // Skips remaining data sub-blocks up to the zero terminator or the end of data; other
        // labels are skipped entirely here.
        while(readBlockSize() > 0) {   
            ; // do nothing   
        }   
        return true;   
    }   
      
    /**
     * Reads a length byte and then that many bytes into block; returns 0 for the terminator and -1
     * when data runs out.
     */
    private int readBlockSize () {   
        int isize = -1;   
        if( readBlock(1)) {   
            isize = this.block[0];   
            if(isize == 0) {   
                return 0;   
            }
            if(readBlock(isize)) { return isize; }   
        }   
        return -1;   
    }   
      
    /** 
     * 读取一帧图片数据 
     * @param frameNum 帧序号 
     * @return 该帧图片, 读取失败时为null 
     */   
    public Bitmap getFrame (final int frameNum) {   
        // Frames only move forward, so a number at or below the last decoded frame gives null.
        if(frameNum <= frameIndex) {   
            return null;   
        }   
        if(frameIndex < 0) {   
            if(!checkMagic()) { return null; }   
              
            if(!readScreenDescriptor()) { return null; }   
        }   
          
        while(readBlock(1)) {   
            final Bitmap img;   
            final int code = block[0];   
            switch(code) {   
            case 0x3b:   
                return null;   
            case 0x21:   
                if(!readGraphicControl()) { return null; }   
                break;   
            case 0x2c:   
                if(!readImageDescriptor()) {   
                    return null;   
                }   
                img = decodeFrame();   
                // Earlier frames are still fully decoded to move the cursor past their data;
                // getFrame(2) on a new decoder decodes frames 0 and 1 and returns the third.
                ++frameIndex;   
                if(frameIndex < frameNum) {   
                    continue;   
                }   
                return img;   
            // Other bytes, such as a trailing block terminator, are passed over one at a time.
            default:   
                break;   
            }   
        }   
          
        return null;   
    }   
      
    /** 有无下一帧图片 */   
    public boolean hasMore() {   
        // Estimate only: true while 16 or more bytes remain unread.
        if( (dataLength-dataPosition) < 16) {   
            return false;   
        }   
        return true;   
    }   
      
    /** 顺序读取下一帧图片 */   
    public Bitmap next () {   
        // Calling next twice without advance gives null the second time, as that frame number is
        // no longer ahead of frameIndex.
        return getFrame(frameCounter);   
    }   
      
    public void advance () {   
        frameCounter ++;   
    }   
      
    public void release () {   
        // After this the decoder can't read further.
        data = null;   
        block = null;   
        globalColorTable = null;   
        localColorTable = null;   
    }   
  
}
