// Stand-in media for the keyboard's content hosts: tiny solid-colour PNG, GIF and MP4 files made here, not real content.
package stubserver.keyboard;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Builds the media files the server hands out: one solid colour per file. PNG and GIF go through
 * ImageIO; the MP4 holds one 1-second H.264 frame (Baseline, every macroblock I_PCM) in a plain
 * ISO base media file, so any player can decode it without an encoder being at hand.
 */
final class Media {
    private Media() {
    }

    static byte[] image(String format, int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A darker frame of 2 px, so the tile's edge shows on any background.
                boolean edge = x < 2 || y < 2 || x >= width - 2 || y >= height - 2;
                image.setRGB(x, y, edge ? (rgb >> 1) & 0x7F7F7F : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, format, out)) throw new IOException("no writer for " + format);
        return out.toByteArray();
    }

    /** A video of width x height pixels (multiples of 16) showing the colour for one second. */
    static byte[] mp4(int width, int height, int rgb) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        // BT.601 limited range; PCM samples must not be 0.
        int yy = 16 + (66 * r + 129 * g + 25 * b + 128 >> 8);
        int cb = 128 + (-38 * r - 74 * g + 112 * b + 128 >> 8);
        int cr = 128 + (112 * r - 94 * g - 18 * b + 128 >> 8);
        int mbs = (width / 16) * (height / 16);

        Bits sps = new Bits();
        sps.u(8, 66).u(8, 0xC0).u(8, 30).ue(0).ue(0).ue(2).ue(1).u(1, 0)
                .ue(width / 16 - 1).ue(height / 16 - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0).trailing();
        Bits pps = new Bits();
        pps.ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0).se(0).se(0).se(0)
                .u(1, 0).u(1, 0).u(1, 0).trailing();
        Bits slice = new Bits();
        // first_mb 0, slice_type I (7), pps 0, frame_num 0 (4 bits), idr_pic_id 0, dec_ref_pic_marking 0 0, qp delta 0
        slice.ue(0).ue(7).ue(0).u(4, 0).ue(0).u(1, 0).u(1, 0).se(0);
        for (int i = 0; i < mbs; i++) {
            slice.ue(25); // I_PCM
            slice.align();
            for (int k = 0; k < 256; k++) slice.u(8, yy);
            for (int k = 0; k < 64; k++) slice.u(8, cb);
            for (int k = 0; k < 64; k++) slice.u(8, cr);
        }
        slice.trailing();
        byte[] spsNal = nal(0x67, sps), ppsNal = nal(0x68, pps), idr = nal(0x65, slice);

        Box avcC = new Box("avcC").b(1).b(66).b(0xC0).b(30).b(0xFF).b(0xE1).s(spsNal.length).bytes(spsNal)
                .b(1).s(ppsNal.length).bytes(ppsNal);
        Box avc1 = new Box("avc1").zero(6).s(1).zero(16).s(width).s(height).i(0x480000).i(0x480000).i(0).s(1)
                .zero(32).s(0x18).s(0xFFFF).box(avcC);
        int sampleSize = 4 + idr.length;
        Box ftyp = new Box("ftyp").str("isom").i(512).str("isom").str("iso2").str("avc1").str("mp41");
        // stco needs the sample's file offset, which depends on the moov size: build twice.
        Box moov = moov(width, height, avc1, sampleSize, 0);
        int offset = ftyp.size() + moov.size() + 8;
        moov = moov(width, height, avc1, sampleSize, offset);
        Box mdat = new Box("mdat").i(idr.length).bytes(idr);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ftyp.toBytes());
        out.writeBytes(moov.toBytes());
        out.writeBytes(mdat.toBytes());
        return out.toByteArray();
    }

    private static Box moov(int width, int height, Box avc1, int sampleSize, int offset) {
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        Box mvhd = new Box("mvhd").i(0).i(0).i(0).i(1000).i(1000).i(0x10000).s(0x100).zero(10).ints(matrix).zero(24).i(2);
        Box tkhd = new Box("tkhd").i(3).i(0).i(0).i(1).i(0).i(1000).zero(8).s(0).s(0).s(0).s(0).ints(matrix)
                .i(width << 16).i(height << 16);
        Box mdhd = new Box("mdhd").i(0).i(0).i(0).i(1000).i(1000).s(0x55C4).s(0);
        Box hdlr = new Box("hdlr").i(0).i(0).str("vide").zero(12).str("VideoHandler").b(0);
        Box vmhd = new Box("vmhd").i(1).zero(8);
        Box dinf = new Box("dinf").box(new Box("dref").i(0).i(1).box(new Box("url ").i(1)));
        Box stbl = new Box("stbl")
                .box(new Box("stsd").i(0).i(1).box(avc1))
                .box(new Box("stts").i(0).i(1).i(1).i(1000))
                .box(new Box("stss").i(0).i(1).i(1))
                .box(new Box("stsc").i(0).i(1).i(1).i(1).i(1))
                .box(new Box("stsz").i(0).i(0).i(1).i(sampleSize))
                .box(new Box("stco").i(0).i(1).i(offset));
        Box minf = new Box("minf").box(vmhd).box(dinf).box(stbl);
        Box trak = new Box("trak").box(tkhd).box(new Box("mdia").box(mdhd).box(hdlr).box(minf));
        return new Box("moov").box(mvhd).box(trak);
    }

    /** A NAL unit: header byte plus the RBSP with emulation prevention bytes inserted. */
    private static byte[] nal(int header, Bits rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte value : rbsp.out.toByteArray()) {
            if (zeros >= 2 && (value & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(value);
            zeros = value == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    /** MSB-first bit writer with Exp-Golomb codes. */
    private static final class Bits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int current, count;

        Bits u(int bits, int value) {
            for (int i = bits - 1; i >= 0; i--) {
                current = current << 1 | (value >> i & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
            return this;
        }

        Bits ue(int value) {
            int length = 32 - Integer.numberOfLeadingZeros(value + 1);
            return u(length - 1, 0).u(length, value + 1);
        }

        Bits se(int value) {
            return ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        Bits align() {
            while (count != 0) u(1, 0);
            return this;
        }

        Bits trailing() {
            return u(1, 1).align();
        }
    }

    /** An ISO base media box: 32-bit size, type, payload. */
    private static final class Box {
        private final String type;
        private final ByteArrayOutputStream payload = new ByteArrayOutputStream();

        Box(String type) {
            this.type = type;
        }

        Box b(int value) {
            payload.write(value);
            return this;
        }

        Box s(int value) {
            return b(value >> 8 & 0xFF).b(value & 0xFF);
        }

        Box i(int value) {
            return s(value >>> 16).s(value & 0xFFFF);
        }

        Box ints(int[] values) {
            for (int value : values) i(value);
            return this;
        }

        Box zero(int count) {
            return bytes(new byte[count]);
        }

        Box str(String text) {
            return bytes(text.getBytes(StandardCharsets.US_ASCII));
        }

        Box bytes(byte[] data) {
            payload.writeBytes(data);
            return this;
        }

        Box box(Box child) {
            return bytes(child.toBytes());
        }

        int size() {
            return payload.size() + 8;
        }

        byte[] toBytes() {
            return new Box("").i(size()).str(type).bytes(payload.toByteArray()).payload.toByteArray();
        }
    }
}
