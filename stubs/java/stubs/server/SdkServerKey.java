// Stand-in: the RSA 1024 private key of the SDK server stand-in (PKCS#8, Base64), made once for it with openssl.
// Its public key is the manifest's meta-data sp_public_key, which the app encrypts its request bodies with.
package stubs.server;

final class SdkServerKey {
    static final String PRIVATE_KEY =
            "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgEAAoGBALtxzqxrRkl+SFz5K8omBvMrrm/EH147rT0RGiTkuxvqscBNPEr2" +
            "WnsLFw8jxqxfJx5en+LikLUP3ELT9e347HSy0/KtUSvhYRK2Xq8kefsJrRMgqkkcXlTrA8GGrLVXyKHNZOXsYuIDLbgzMTJdlRO4" +
            "h1/MBbhmvbtuwsyw7soDAgMBAAECgYBqtW5fz64y1pZhf2RDb4STWLG0ZOUqozSLSDom+KPgT6qjfBSv5DE8TOLytn460OyXKG1D" +
            "H5Ib0Yyl6r7dm9EX33XXLVkPSPjtHFTgkoUl+GNhhOARG0znZETL/fxZpdf2ntxV1od5tY+dtyK1FPJD20NQINtPNbERATeIMstB" +
            "OQJBAPQ99YTT8RQSH1cPcCpMmwWKymDdh+8BqVQnPdzSiAtlkM/251F6DiPjCS5khOCxn2igVaCgU51tbHoJLrm+/gUCQQDEd+Ax" +
            "qVo22G+wdIFXDtgoywoUkG8r6EIawQnikWl689tjYv9Y24AwDr0beyrFA/IIq8Cv894pVxG2zxyUqh5nAkEArA/OG/IXPtV5gKKe" +
            "mR34g9H/une2IJkiCefPO/aQ4r59YxSEZzC+L2fs+uLTfVuEenehexQXc6s3pU08vpwfZQJBALaL336lKRJ+pcAhcC/Qth2pEfOr" +
            "g/Aa/JjZNfMTQxufyv+ccz8/q+p7N1B6b3HhSZiu5PlXsNtecDIYXCjxrA8CQQC3MPBSmMnN8VeByfwNcEpiJT5mV7L5Ksu1NkHf" +
            "XiRwTqt/q2vNtPjpcZk6Tx340be8lRvrizlRNYHbtMUULZ4C";
}
