package it.norvitra.lib.bigdecimal.text;

// Eccezione per il sovraflow durante la formatta BigDecimal in formato testo

public class FormatOverflowException extends ArithmeticException {

}
