/*
 * Supplies pairs of lists that map chat abbreviations to spoken words, one pair for Spanish and
 * one for English, chosen from the language preference or else from the device locale. The
 * abbreviation at index i is replaced by the phrase at the same index in its partner list, so the
 * two lists of a pair must stay in step whenever either one is edited. getDictionary wraps the
 * chosen pair in an AbbreviationsLists, whose isChecked tells a caller whether the pair can be
 * used. When no language applies, the empty pair is returned and isChecked gives false.
 */
package com.galvolin.free.model;

import com.galvolin.free.preferences.PreferencesDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class SpokenDictionary {


    /**
     * Spanish abbreviations, 61 entries matched by position with replacedEsp; for example, "xq" at
     * index 43 pairs with "porque" at index 43. Some forms appear twice, such as "hr" at indexes
     * 15 and 41, and both copies expand to "hora".
     */
    private ArrayList<String> toBeReplacedEsp = new ArrayList<>(Arrays.asList("Xt",
            "AD[+]",
            "BSS",
            "KTL",
            "NLS",
            "PF",
            "TB",
            "tmb",
            "XDON",
            "HLA",
            "HL",
            "hsta",
            "mñn",
            "dnd",
            "smn",
            "hr",
            "psa",
            "xa",
            "xlo-",
            "xo",
            "pq",
            "xd",
            "Km",
            "Qtl",
            "Qle",
            "sk",
            "QSI",
            "TQ",
            "vms",
            "DPS",
            "QRS",
            "MÑA",
            "NV",
            "PCO",
            "XFI",
            "XFA",
            "d da",
            "d nxe",
            "gnl",
            "grnd",
            "lgo",
            "hr",
            "acs",
            "xq",
            "MX",
            "X",
            "Q",
            "K",
            "MTT",
            "GNS",
            "STS",
            "QNO",
            "OK",
            "XAO",
            "CMO",
            "ACBO",
            "QTPSA",
            "fds",
            "lg",
            "tbn",
            "m"
    ));

    /**
     * Spanish expansions in the same order as toBeReplacedEsp. Several phrases repeat because
     * different abbreviations share a meaning: "PF", "XFI" and "XFA" all expand to "por favor".
     */
    private ArrayList<String> replacedEsp = new ArrayList<>(Arrays.asList(
            "que te",
            "además",
            "besos",
            "¿Que tál?",
            "No lo sé",
            "por favor",
            "también",
            "también",
            "perdón",
            "hola",
            "hasta luego",
            "hasta",
            "mañana",
            "dónde",
            "semana",
            "hora",
            "pasa",
            "para",
            "por lo menos",
            "pero",
            "porque ",
            "por dios",
            "cómo",
            "que tal",
            "que le",
            "es que",
            "que sí",
            "Te quiero",
            "vemos",
            "después",
            "quieres",
            "mañana",
            "nos vemos",
            "poco",
            "por favor",
            "por favor",
            "de día",
            "de noche",
            "genial",
            "grande",
            "luego",
            "hora",
            " haces",
            "porque",
            "mucho",
            "por",
            "qué",
            "qué",
            "métete",
            "ganas",
            "estás",
            "que no",
            "okey",
            "chao",
            "cómo",
            "ACABO",
            "qué te pasa?",
            "fín de semana",
            "luego",
            "también",
            "me"
    ));

    /**
     * English abbreviations, 68 entries matched by position with replacedEng; for example, "ASAP"
     * at index 2 becomes "as soon as possible".
     */
    private ArrayList<String> toBeReplacedEng = new ArrayList<>(Arrays.asList(
            "AAMOF",
            "AEAE",
            "ASAP",
            "BBL",
            "BBS",
            "BRT",
            "FB",
            "FYI",
            "GFU",
            "GFY",
            "GR8",
            "GTG",
            "IDK",
            "J/K",
            "L8R",
            "Msg",
            "NE1",
            "NVM",
            "OIC ",
            "OMG",
            "PLZ",
            "PLS",
            "PPL",
            "Q4U",
            "R8",
            "Spoz",
            "Sry",
            "Thnx",
            "THX",
            "TTYL",
            "TTYT",
            "W8",
            "2N8",
            "Abt",
            "B4N",
            "BBT",
            "BB",
            "B/w",
            "F2F",
            "BF",
            "GF",
            "G2B",
            "N",
            "LMK",
            "CUL",
            "GM",
            "GN",
            "IDC",
            "ILU",
            "KU",
            "LU",
            "NP",
            "SYL",
            "TC",
            "CYL",
            "YW",
            "TMR",
            "AKA",
            "AML",
            "BRB",
            "BTW",
            "DYK",
            "FTF",
            "G2G",
            "IDGI",
            "N2M",
            "TX",
            "W8AM"

    ));
    /**
     * English expansions in the same order as toBeReplacedEng. Inserting or removing an entry here
     * without the matching change there shifts every later pair, and isChecked catches only a
     * difference in length.
     */
    private ArrayList<String> replacedEng = new ArrayList<>(Arrays.asList(
            "as a matter of fact",
            "and ever and ever",
            "as soon as possible",
            "be back later",
            "be back soon",
            "be right there",
            "facebook",
            "for your information",
            "good for you",
            "good for you",
            "great",
            "got to go",
            "I don’t know",
            "just kidding",
            "later",
            "message",
            "anyone",
            "never mind",
            "oh I see",
            "oh my god!",
            "please",
            "please",
            "people",
            "question for you",
            "right",
            "suppose",
            "sorry",
            "thanks",
            "thank you",
            "talk to you later",
            "talk to you tomorrow",
            "Wait!",
            "tonight",
            "about",
            "bye for now",
            "be back tomorrow",
            "bye bye",
            "between",
            "face to face",
            "boyfriend",
            "girlfriend",
            "going to bed",
            "and",
            "let me know",
            "see you later",
            "good morning",
            "good night",
            "I don’t care",
            "I love you",
            "kiss you",
            "love you",
            "no problem",
            "see you later",
            " take care",
            "see you later",
            "you’re welcome",
            "tomorrow",
            "also known as",
            "all my love",
            "be right back",
            "by the way",
            "do you know",
            "face to face",
            "got to go",
            " \tI don’t get it",
            "not too much",
            "thanx",
            "wait a minute"

    ));

    /**
     * Empty pair returned when no supported language is chosen; isChecked reports false for it
     * because both sizes are zero.
     */
    private ArrayList<String> toBeReplacedEmpty = new ArrayList<>();
    private ArrayList<String> replacedEmpty = new ArrayList<>();


    /**
     * An explicit "ENGLISH" or "SPANISH" preference takes precedence over the device locale;
     * otherwise the default locale's language code, "es" or "en", decides. The returned object
     * holds references to this instance's own lists, so changes made through it alter this
     * dictionary.
     */
    public AbbreviationsLists getDictionary(PreferencesDto prefs){

        AbbreviationsLists wordsList = new AbbreviationsLists();

        Locale localeToReturn = Locale.getDefault();
        if("ENGLISH".equals(prefs.getLanguage())){
            wordsList.setToBeReplacedList(toBeReplacedEng);
            wordsList.setToReplaceList(replacedEng);
        } else if( "SPANISH".equals(prefs.getLanguage())){
            wordsList.setToBeReplacedList(toBeReplacedEsp);
            wordsList.setToReplaceList(replacedEsp);
        } else if (localeToReturn.getLanguage().equals("es")) {
            wordsList.setToBeReplacedList(toBeReplacedEsp);
            wordsList.setToReplaceList(replacedEsp);
        }else if (localeToReturn.getLanguage().equals("en")) {
            wordsList.setToBeReplacedList(toBeReplacedEng);
            wordsList.setToReplaceList(replacedEng);
        }else {
            wordsList.setToBeReplacedList(toBeReplacedEmpty);
            wordsList.setToReplaceList(replacedEmpty);
        }

        return wordsList;
    }

    /**
     * Inner, non-static class, so every instance is bound to an enclosing SpokenDictionary.
     */
    public class AbbreviationsLists{
        private ArrayList<String> toBeReplacedList = null;
        private ArrayList<String> toReplaceList = null;

        public AbbreviationsLists(){

        }

        /**
         * True only when both lists are present, non-empty and equal in length. With the built-in
         * pairs this holds for Spanish (61 and 61) and English (68 and 68), but not for the empty
         * fallback.
         */
        public boolean isChecked(){
            boolean retVal = false;
            if(getToBeReplacedList() != null
                    && getToReplaceList() != null
                    && getToBeReplacedList().size() > 0
                    && getToReplaceList().size() > 0
                    && getToBeReplacedList().size() == getToReplaceList().size()){

                retVal = true;
            }
            return retVal;
        }

        public ArrayList<String> getToBeReplacedList() {
            return toBeReplacedList;
        }

        public void setToBeReplacedList(ArrayList<String> toBeReplacedList) {
            this.toBeReplacedList = toBeReplacedList;
        }

        public ArrayList<String> getToReplaceList() {
            return toReplaceList;
        }

        public void setToReplaceList(ArrayList<String> toReplaceList) {
            this.toReplaceList = toReplaceList;
        }
    }

}
