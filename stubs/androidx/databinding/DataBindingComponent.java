// Stands in for the DataBindingComponent interface that the data-binding compiler generates for an
// app (this build runs no such compiler). The old UI's binding adapters are all static, so the
// generated interface would have no methods either.
package androidx.databinding;

public interface DataBindingComponent {
}
