// Stand-in for an internal MSA OAID SDK class (com.bun.miitmdid, not served) that the first commit's b_2 names.
package com.bun.miitmdid.c.j.b;

class a_2 {
}
