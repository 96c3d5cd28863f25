/*
 * Checks a merchant QR string and maps its fields into a TransactionRequest. The text is split
 * into entries of a two-digit tag, a two-digit length and a value. Tag 00 must be "01", and a CRC
 * entry under tag 63 must end the string and match a CRC-16 over everything up to and including
 * "6304". The value of tag 26 is split again into its own entries. Every failed check throws
 * instead of returning.
 */
package com.norsavio.touchlibrary.banglaqr;

import com.norsavio.touchlibrary.banglaqr.itclmodel.MerchantAccountInformation;
import com.norsavio.touchlibrary.banglaqr.itclmodel.NpsB26;
import com.norsavio.touchlibrary.banglaqr.itclmodel.PayLoadData;
import com.norsavio.touchlibrary.banglaqr.itclmodel.TransactionRequest;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class BanglaQRSignatureGeneration {

    public TransactionRequest generateSignature(String content) {
        if (content == null) throw new IllegalArgumentException("empty QR");
        Map<String, String> tags = parse(content);
        if (!"01".equals(tags.get("00"))) throw new IllegalArgumentException("not an EMV QR payload");
        String crc = tags.get("63");
        // lastIndexOf together with the length test requires "6304" and its four hex digits to be
        // the final eight characters.
        int crcStart = content.lastIndexOf("6304");
        if (crc == null || crcStart < 0 || crcStart + 8 != content.length()) throw new IllegalArgumentException("missing CRC");
        // The CRC covers the text through the "6304" prefix and is formatted as four upper-case
        // hex digits, so 0xA1 becomes "00A1"; the case-insensitive compare also accepts lower-case
        // payloads.
        String expected = String.format(Locale.US, "%04X", crc16(content.substring(0, crcStart + 4)));
        if (!expected.equalsIgnoreCase(crc)) throw new IllegalArgumentException("CRC mismatch");

        PayLoadData data = new PayLoadData();
        data.setPayloadFormatIndicator00(tags.get("00"));
        data.setMerchantCategoryCode52(tags.get("52"));
        data.setTransactionCurrency53(tags.get("53"));
        data.setTransactionAmount54(tags.get("54"));
        data.setCountryCode58(tags.get("58"));
        data.setMerchantName59(tags.get("59"));
        data.setMerchantCity60(tags.get("60"));
        data.setCrc63(crc);
        MerchantAccountInformation info = data.getMerchantAccountInformation();
        info.setVisa02(tags.get("02"));
        info.setVisa03(tags.get("03"));
        info.setMastercard04(tags.get("04"));
        info.setMastercard05(tags.get("05"));
        info.setUnionPay15(tags.get("15"));
        info.setUnionPay16(tags.get("16"));
        info.setNpsB27(tags.get("27"));
        // Tag 26 is optional; when present, its value is another tag-length-value run, read by the
        // same parser.
        if (tags.get("26") != null) {
            Map<String, String> sub = parse(tags.get("26"));
            NpsB26 npsb = new NpsB26();
            npsb.setGloballyUniqueIdentifier00(sub.get("00"));
            npsb.setAcquirerId01(sub.get("01"));
            npsb.setMerchantId02(sub.get("02"));
            npsb.setMerchantPAN03(sub.get("03"));
            info.setNpsB26(npsb);
        }
        TransactionRequest request = new TransactionRequest();
        request.setQrContent(content);
        request.setPayLoadData(data);
        return request;
    }

    /**
     * Example: "000201" gives tag "00" with length 2 and value "01", and the next entry starts at
     * index 6. Entries keep their input order, and a repeated tag keeps its last value. A short
     * header, a non-numeric length or a value that runs past the end throws NumberFormatException.
     */
    static Map<String, String> parse(String text) {
        Map<String, String> tags = new LinkedHashMap<>();
        int i = 0;
        while (i < text.length()) {
            if (i + 4 > text.length()) throw new NumberFormatException("truncated tag at " + i);
            String tag = text.substring(i, i + 2);
            int len = Integer.parseInt(text.substring(i + 2, i + 4));
            if (!tag.matches("\\d\\d") || i + 4 + len > text.length()) throw new NumberFormatException("bad tag " + tag);
            tags.put(tag, text.substring(i + 4, i + 4 + len));
            i += 4 + len;
        }
        return tags;
    }

    /**
     * CRC-16 with initial value 0xFFFF and polynomial 0x1021, fed most significant bit first with
     * no final XOR (the CCITT-FALSE form); over "123456789" it yields 0x29B1. It works on UTF-8
     * bytes, so a non-ASCII character adds more than one byte.
     */
    static int crc16(String data) {
        int crc = 0xFFFF;
        for (byte b : data.getBytes(StandardCharsets.UTF_8)) {
            crc ^= (b & 0xFF) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? ((crc << 1) ^ 0x1021) : (crc << 1);
                // Masking keeps the value within 16 bits after each left shift.
                crc &= 0xFFFF;
            }
        }
        return crc;
    }
}
