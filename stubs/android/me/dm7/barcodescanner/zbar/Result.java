package me.dm7.barcodescanner.zbar;

/**
 * Stand-in for Result of me.dm7.barcodescanner:zbar, whose native ZBar decoder cannot load here
 * (see ZBarScannerView). It holds the text of one decoded code.
 */
public class Result {

    private final String contents;

    Result(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
