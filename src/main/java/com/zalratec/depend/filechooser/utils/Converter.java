/*
 * Formats a byte count as readable text in binary units, from B up to TB.
 */
package com.zalratec.depend.filechooser.utils;

public class Converter {

    public static String sizeToStr(double p_fileSize) {
        String _convertedSize;
        if (p_fileSize <= 0) {
            _convertedSize = "0 B";
        } else {
            final String[] _units = new String[]{"B", "KB", "MB", "GB", "TB"};
            Short _blockSize = 1024;
            // Counts the whole steps of 1024: 1536 gives a log base 1024 of about 1.06, so 1 and
            // the text "1.50 KB"; values past TB stay in TB.
            int _digitGroups = (int) (Math.log10(p_fileSize) / Math.log10(_blockSize));
            if (_digitGroups >= _units.length) {
                _digitGroups = _units.length - 1;
            }
            double convertedSize = p_fileSize / Math.pow(_blockSize, _digitGroups);
            // Plain bytes print without decimals, so 512 gives "512 B".
            _convertedSize = String.format(String.format("%s %%s", _digitGroups == 0 ? "%,.0f" : "%,.2f"), convertedSize, _units[_digitGroups]);
        }
        return _convertedSize;
    }
}
