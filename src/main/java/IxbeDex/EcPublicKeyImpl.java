/*
 * An ECPublicKey built on a fixed affine point, curve parameters and curve name. getEncoded
 * serialises the point through EcPointEncoder for the named curve and wraps it in an
 * EcPublicKeyInfo. equals and hashCode use the coordinates and the curve name, but not the
 * parameter spec.
 */
package IxbeDex;

import java.math.BigInteger;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

class EcPublicKeyImpl implements ECPublicKey {
    private ECPoint point;
    private ECParameterSpec curveParams;
    private String curveName;

    public EcPublicKeyImpl(BigInteger x, BigInteger y, ECParameterSpec curveParams, String curveName) {
        this.point = new ECPoint(x, y);
        this.curveParams = curveParams;
        this.curveName = curveName;
    }

    public ECPoint getW() {
        return this.point;
    }

    public String getAlgorithm() {
        return "ECC";
    }

    public String getFormat() {
        return "";
    }

    public byte[] getEncoded() {
        EcPointEncoder encoder = new EcPointEncoder();
        encoder.setCurve(this.curveName);
        // BigInteger.toByteArray gives a minimal two's-complement array that can be shorter than
        // the field or carry an extra leading zero byte, so each coordinate goes through
        // padToLength with the curve's field size.
        encoder.x = EcPointEncoder.padToLength(this.point.getAffineX().toByteArray(), encoder.getFieldSize());
        encoder.y = EcPointEncoder.padToLength(this.point.getAffineY().toByteArray(), encoder.getFieldSize());
        byte[] encodedPoint = encoder.encode(false);
        EcPublicKeyInfo keyInfo = new EcPublicKeyInfo();
        keyInfo.curveName = this.curveName;
        keyInfo.publicKey = encodedPoint;
        return keyInfo.encode();
    }

    public ECParameterSpec getParams() {
        return this.curveParams;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof EcPublicKeyImpl)) {
            return false;
        } else {
            EcPublicKeyImpl otherKey = (EcPublicKeyImpl) other;
            // curveName must be non-null here and in hashCode; keys with the same point and name
            // are equal even when their ECParameterSpec objects differ.
            return this.point.getAffineX().equals(otherKey.point.getAffineX()) && this.point.getAffineY().equals(otherKey.point.getAffineY()) && this.curveName.equals(otherKey.curveName);
        }
    }

    @Override
    public int hashCode() {
        return this.point.hashCode() * 31 + this.curveName.hashCode();
    }
}
