package com.telrerix.core.agreements;

    /**
     * Holds the remote terms and privacy policy version numbers for comparison.
     */
    public class AgreementVersions {

        public int termsVersion;

        public int privacyVersion;
    }
