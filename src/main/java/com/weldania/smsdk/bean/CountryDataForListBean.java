/*
 * Keeps country entries split into 26 lists, one field per letter from A to Z, and flattens them
 * into one list on demand. getAllData walks the letters in alphabetical order, appends the entries
 * of each non-null list and records that letter in sortItem. The two results therefore line up:
 * the letters in sortItem follow the order of the entry groups in the flat list. getSortItem works
 * only after getAllData has run at least once, and each getAllData call rebuilds sortItem from
 * scratch.
 */
package com.weldania.smsdk.bean;

import java.util.ArrayList;
import java.util.List;

public class CountryDataForListBean {

    /**
     * getAllData skips a null letter list entirely and records no letter for it. An empty non-null
     * list still records its letter, although it adds no entries.
     */
    private List<CountryDataBean> A;
    private List<CountryDataBean> B;
    private List<CountryDataBean> C;
    private List<CountryDataBean> D;
    private List<CountryDataBean> E;
    private List<CountryDataBean> F;
    private List<CountryDataBean> G;
    private List<CountryDataBean> H;
    private List<CountryDataBean> I;
    private List<CountryDataBean> J;
    private List<CountryDataBean> K;
    private List<CountryDataBean> L;
    private List<CountryDataBean> M;
    private List<CountryDataBean> N;
    private List<CountryDataBean> O;
    private List<CountryDataBean> P;
    private List<CountryDataBean> Q;
    private List<CountryDataBean> R;
    private List<CountryDataBean> S;
    private List<CountryDataBean> T;
    private List<CountryDataBean> U;
    private List<CountryDataBean> V;
    private List<CountryDataBean> W;
    private List<CountryDataBean> X;
    private List<CountryDataBean> Y;
    private List<CountryDataBean> Z;

    /**
     * Stays null until getAllData first runs. After that it holds, in alphabetical order, the
     * letters whose lists were non-null at the latest call.
     */
    private List<String> sortItem;

    /**
     * Each getter returns the stored list itself, which is null if nothing was set for that
     * letter.
     */
    public List<CountryDataBean> getA() {
        return A;
    }

    /**
     * Each setter stores the caller's list reference, so later changes to that list show up in the
     * next getAllData result. Setting a letter after getAllData leaves sortItem stale until
     * getAllData runs again.
     */
    public void setA(List<CountryDataBean> list) {
        this.A = list;
    }

    public List<CountryDataBean> getB() {
        return B;
    }

    public void setB(List<CountryDataBean> list) {
        this.B = list;
    }

    public List<CountryDataBean> getC() {
        return C;
    }

    public void setC(List<CountryDataBean> list) {
        this.C = list;
    }

    public List<CountryDataBean> getD() {
        return D;
    }

    public void setD(List<CountryDataBean> list) {
        this.D = list;
    }

    public List<CountryDataBean> getE() {
        return E;
    }

    public void setE(List<CountryDataBean> list) {
        this.E = list;
    }

    public List<CountryDataBean> getF() {
        return F;
    }

    public void setF(List<CountryDataBean> list) {
        this.F = list;
    }

    public List<CountryDataBean> getG() {
        return G;
    }

    public void setG(List<CountryDataBean> list) {
        this.G = list;
    }

    public List<CountryDataBean> getH() {
        return H;
    }

    public void setH(List<CountryDataBean> list) {
        this.H = list;
    }

    public List<CountryDataBean> getI() {
        return I;
    }

    public void setI(List<CountryDataBean> list) {
        this.I = list;
    }

    public List<CountryDataBean> getJ() {
        return J;
    }

    public void setJ(List<CountryDataBean> list) {
        this.J = list;
    }

    public List<CountryDataBean> getK() {
        return K;
    }

    public void setK(List<CountryDataBean> list) {
        this.K = list;
    }

    public List<CountryDataBean> getL() {
        return L;
    }

    public void setL(List<CountryDataBean> list) {
        this.L = list;
    }

    public List<CountryDataBean> getM() {
        return M;
    }

    public void setM(List<CountryDataBean> list) {
        this.M = list;
    }

    public List<CountryDataBean> getN() {
        return N;
    }

    public void setN(List<CountryDataBean> list) {
        this.N = list;
    }

    public List<CountryDataBean> getO() {
        return O;
    }

    public void setO(List<CountryDataBean> list) {
        this.O = list;
    }

    public List<CountryDataBean> getP() {
        return P;
    }

    public void setP(List<CountryDataBean> list) {
        this.P = list;
    }

    public List<CountryDataBean> getQ() {
        return Q;
    }

    public void setQ(List<CountryDataBean> list) {
        this.Q = list;
    }

    public List<CountryDataBean> getR() {
        return R;
    }

    public void setR(List<CountryDataBean> list) {
        this.R = list;
    }

    public List<CountryDataBean> getS() {
        return S;
    }

    public void setS(List<CountryDataBean> list) {
        this.S = list;
    }

    public List<CountryDataBean> getT() {
        return T;
    }

    public void setT(List<CountryDataBean> list) {
        this.T = list;
    }

    public List<CountryDataBean> getU() {
        return U;
    }

    public void setU(List<CountryDataBean> list) {
        this.U = list;
    }

    public List<CountryDataBean> getV() {
        return V;
    }

    public void setV(List<CountryDataBean> list) {
        this.V = list;
    }

    public List<CountryDataBean> getW() {
        return W;
    }

    public void setW(List<CountryDataBean> list) {
        this.W = list;
    }

    public List<CountryDataBean> getX() {
        return X;
    }

    public void setX(List<CountryDataBean> list) {
        this.X = list;
    }

    public List<CountryDataBean> getY() {
        return Y;
    }

    public void setY(List<CountryDataBean> list) {
        this.Y = list;
    }

    public List<CountryDataBean> getZ() {
        return Z;
    }

    public void setZ(List<CountryDataBean> list) {
        this.Z = list;
    }

    /**
     * Builds a new list on each call, so callers can change the result without touching the
     * per-letter lists. The entry objects themselves are still shared, because addAll copies
     * references.
     */
    public List<CountryDataBean> getAllData() {
        List<CountryDataBean> data = new ArrayList<>();
        // sortItem is replaced rather than cleared, so a list that getSortItem handed out earlier
        // keeps its old contents.
        sortItem = new ArrayList<>();
        // Example: A holds 2 entries, C is an empty list and every other letter is null. The
        // result has 2 entries and sortItem is [A, C], where C marks a group of zero entries.
        if (getA() != null) {
            sortItem.add("A");
            data.addAll(getA());
        }
        if (getB() != null) {
            sortItem.add("B");
            data.addAll(getB());
        }
        if (getC() != null) {
            sortItem.add("C");
            data.addAll(getC());
        }
        if (getD() != null) {
            sortItem.add("D");
            data.addAll(getD());
        }
        if (getE() != null) {
            sortItem.add("E");
            data.addAll(getE());
        }
        if (getF() != null) {
            sortItem.add("F");
            data.addAll(getF());
        }
        if (getG() != null) {
            sortItem.add("G");
            data.addAll(getG());
        }
        if (getH() != null) {
            sortItem.add("H");
            data.addAll(getH());
        }
        if (getI() != null) {
            sortItem.add("I");
            data.addAll(getI());
        }
        if (getJ() != null) {
            sortItem.add("J");
            data.addAll(getJ());
        }
        if (getK() != null) {
            sortItem.add("K");
            data.addAll(getK());
        }
        if (getL() != null) {
            sortItem.add("L");
            data.addAll(getL());
        }
        if (getM() != null) {
            sortItem.add("M");
            data.addAll(getM());
        }
        if (getN() != null) {
            sortItem.add("N");
            data.addAll(getN());
        }
        if (getO() != null) {
            sortItem.add("O");
            data.addAll(getO());
        }
        if (getP() != null) {
            sortItem.add("P");
            data.addAll(getP());
        }
        if (getQ() != null) {
            sortItem.add("Q");
            data.addAll(getQ());
        }
        if (getR() != null) {
            sortItem.add("R");
            data.addAll(getR());
        }
        if (getS() != null) {
            sortItem.add("S");
            data.addAll(getS());
        }
        if (getT() != null) {
            sortItem.add("T");
            data.addAll(getT());
        }
        if (getU() != null) {
            sortItem.add("U");
            data.addAll(getU());
        }
        if (getV() != null) {
            sortItem.add("V");
            data.addAll(getV());
        }
        if (getW() != null) {
            sortItem.add("W");
            data.addAll(getW());
        }
        if (getX() != null) {
            sortItem.add("X");
            data.addAll(getX());
        }
        if (getY() != null) {
            sortItem.add("Y");
            data.addAll(getY());
        }
        // The letters are visited in a fixed order from A to Z, so the output order never depends
        // on the order in which the setters were called.
        if (getZ() != null) {
            sortItem.add("Z");
            data.addAll(getZ());
        }
        // If all 26 lists are null, the result is an empty list and sortItem is an empty list, not
        // null.
        return data;
    }

    /**
     * Returns the list held by this object. A later getAllData call swaps in a new list but does
     * not alter the one already returned.
     */
    public List<String> getSortItem() {
        if (sortItem != null) {
            return sortItem;
        } else {
            // Throws a RuntimeException instead of returning null, so a caller that has not run
            // getAllData fails at once. Once getAllData has run, even with every letter null, no
            // exception is thrown.
            throw new RuntimeException("请先执行getAllData方法");
        }
    }
}
